package com.lordalor.snifflib.invprobs;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree node that checks the model/parameter nesting: a StatisticalModel holds parameter-name
 * Strings, and a String holds a StatisticalModel or a DblMatrix.
 */
public class HierarchyTreeNode
extends DefaultMutableTreeNode
{
	public HierarchyTreeNode(Object X)
	{
		super(X);
		//StatisticalModels, DblMatrices and Strings can have children;
		if( X instanceof StatisticalModel )
		{
			this.setAllowsChildren(true);
		}
		if( X instanceof DblMatrix )
		{
			this.setAllowsChildren(true);
		}
		if( X instanceof String )
		{
			this.setAllowsChildren(true);
		}

	}
	///////////////////////////////////////////////////////////////////////////
	public void add( MutableTreeNode child )
	{

		// The child is attached before the checks, so a thrown exception leaves it attached.
		super.add(child);

		//Below is a check of it this is a proper thing to add.
		//Sanity checks:
		//1) Only a StatisticalModel can have a String (parameter name) added to it.
		//2) Only a String (parameter name) can have a StatisticalModel or a DblMatrix added to it. 

		boolean thisIsRoot = false;
		if( this.isRoot() )
		{
			System.out.println("Root node is new parent");
			thisIsRoot = true;
		}
		long newstart = System.nanoTime();
		
		System.out.println("thisIsRoot="+thisIsRoot);

		// The child must be a HierarchyTreeNode, or this cast throws ClassCastException.
		Object X = ((HierarchyTreeNode) child).getUserObject();
		Object target = this.getUserObject();

		long recent = System.nanoTime();
		System.out.println("After getting user objects:"+(recent-newstart));
		newstart = recent;

		if( X instanceof String )
		{

			System.out.println("X instance of STring");

			//X is a String.
			//If target node is a StatisticalModel, then check to see if that StatisticalModel has a parameter
			//with name X.
			//Else there is an error condition.
			if( !(target instanceof StatisticalModel) )
			{
				throw new RuntimeException("Can only add a String (parameter name) to a StatisticalModel.");
			}
			else
			{
				DblParamSet params = ( (StatisticalModel) target).getParams();
				if( !params.hasParameter( (String) X ) )
				{
					throw new RuntimeException("StatisticalModel does not have parameter "+X+".");
				}
			}
		}
		else if( X instanceof StatisticalModel )
		{
			System.out.println("X instance of StatisticalModel");
			//X is a StatisticalModel.
			//Only String targets (parameter names) will work,i.e. a String refering to a parameter of target is necessary.
			//Else there is an error condition.
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only add a StatisticalModel to a String (parameter name).");
			}
			else
			{
				if( !thisIsRoot )
				{
					HierarchyTreeNode parent= (HierarchyTreeNode) this.getParent();
				}
			}
		}
		else if( X instanceof DblMatrix )
		{
			System.out.println("X instance of DblMatrix");
			//X is a DblMatrix.
			//Only String targets (parameter names) will work, i.e. a String refering to a parameter of target.
			//Else there is an error condition.
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only add a DblMatrix to a String (parameter name).");
			}
			else
			{
				if( !thisIsRoot )
				{
					HierarchyTreeNode parent= (HierarchyTreeNode) this.getParent();
					((StatisticalModel) parent.getUserObject()).setParam((String) target, (DblMatrix) X);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	public void remove(int childnum)
	{
		HierarchyTreeNode aChild = (HierarchyTreeNode) this.getChildAt(childnum);
		// The child is detached first; a failing check throws only after removal has already
		// happened.
		super.remove(childnum);
		//Some sanity checks
		//1) If the child is a StatisticalModel, then we should only allow this child to be removed if this node is a String, i.e. a parameter name.
		//2) If the child is a DblMatrix, then we should only allow this child to be removed if this node is a String, i.e. a parameter name.
		//3) If the child is a String (parameter name), then we should only allow this child to be removed if this node is a StatisticalModel.
		boolean thisIsRoot = false;
		if( this.isRoot() )
		{
			thisIsRoot = true;
		}
		Object X = ((HierarchyTreeNode) aChild).getUserObject();
		Object target = this.getUserObject();

		if( X instanceof StatisticalModel )
		{
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only remove a StatisticalModel from a String (parameter name).");
			}
			else
			{
				if( !thisIsRoot )
				{
					HierarchyTreeNode parent= (HierarchyTreeNode) this.getParent();
				}
			}
		}
		if( X instanceof DblMatrix )
		{
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only remove a DblMatrix from a String (parameter name).");
			}
		}

		if( X instanceof String )
		{
			if( !(target instanceof StatisticalModel) )
			{
				throw new RuntimeException("Trying to remove String (parameter name) from something not a StatisticalModel.");
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////
	public void remove(MutableTreeNode aChild)
	{
		super.remove(aChild);
		//Some sanity checks
		//1) If the child is a StatisticalModel, then we should only allow this child to be removed if this node is a String, i.e. a parameter name.
		//2) If the child is a DblMatrix, then we should only allow this child to be removed if this node is a String, i.e. a parameter name.
		//3) If the child is a String (parameter name), then we should only allow this child to be removed if this node is a StatisticalModel.
		boolean thisIsRoot = false;
		if( this.isRoot() )
		{
			thisIsRoot = true;
		}
		Object X = ((HierarchyTreeNode) aChild).getUserObject();
		Object target = this.getUserObject();

		if( X instanceof StatisticalModel )
		{
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only remove a StatisticalModel from a String (parameter name).");
			}
			else
			{
				if( !thisIsRoot)
				{
					HierarchyTreeNode parent= (HierarchyTreeNode) this.getParent();
				}
			}
		}
		
		if( X instanceof DblMatrix )
		{
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only remove a DblMatrix from a String (parameter name).");
			}
		}

		if( X instanceof String )
		{
			if( !(target instanceof StatisticalModel) )
			{
				throw new RuntimeException("Trying to remove String (parameter name) from something not a StatisticalModel.");
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////
	public void setParent(MutableTreeNode newParent)
	{
		// Also reached indirectly through add/insert, so these checks run on every reparenting;
		// detaching with null skips them.
		if( newParent == null )
		{
			super.setParent(newParent);
			System.out.println("New parent is itself null.");
			return;
		}

		//Below is a check of it this is a proper thing to add.
		//Sanity checks:
		//1) Only a StatisticalModel can have a String (parameter name) added to it.
		//2) Only a String (parameter name) can have a StatisticalModel or a DblMatrix added to it. 

		boolean newParentIsRoot = false;
		Object target = ((HierarchyTreeNode) newParent).getUserObject();
		Object X = this.getUserObject();

		if( ((HierarchyTreeNode) newParent).isRoot() )
		{
			newParentIsRoot = true;
		}

		//X is a StatisticalModel.
		//Only String type parameter names for the assignment of for parameter name = target.
		if( X instanceof StatisticalModel )
		{
			System.out.println("Setting parent of a StatisticalModel");
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only add a StatisticalModel to a String (parameter name) node.");
			}
			else
			{
				if( !newParentIsRoot )
				{
					// A non-root parameter name must sit under a StatisticalModel, so the
					// grandparent is checked.
					HierarchyTreeNode parent = (HierarchyTreeNode) newParent.getParent();
					Object par = parent.getUserObject();
					if( !(par instanceof StatisticalModel) )
					{
						throw new RuntimeException("Tried setting parent for a StatisticalModel having a hierarchical parameter but the parent of the parameter name was not a StatisticalModel but a "+par.getClass().toString()+".");
					}
				}
			}
		}

		//X is a DblMatrix.
		if( X instanceof DblMatrix )
		{
			if( !(target instanceof String) )
			{
				throw new RuntimeException("Can only add a DblMatrix to a String (parameter name) node.");
			}
			else
			{
				if( !newParentIsRoot )
				{
					HierarchyTreeNode parent = (HierarchyTreeNode) newParent.getParent();
					Object par = parent.getUserObject();
					if( !(par instanceof StatisticalModel) )
					{
						System.out.println(par.toString());
						throw new RuntimeException("Tried setting parent for a StatisticalModel having a simple parameter but the parent of the parameter name was not a StatisticalModel but a "+par.getClass().toString()+".");
					}
					else
					{
						( (StatisticalModel) par).setParam((String) target, (DblMatrix) X);
					}
				}
			}
		}

		//X is a String
		//If the target is a StatisticalModel, then check that it has a parameter named X.
		//Else there is an error condition.
		if( X instanceof String )
		{
			if( !(target instanceof StatisticalModel) )
			{
				System.out.println(target.toString());
				throw new RuntimeException("Can only add a String (parameter name="+X.toString()+") to a StatisticalModel node.");
			}
			else
			{
				DblParamSet params = ( (StatisticalModel) target).getParams();
				if( !params.hasParameter( (String) X ) )
				{
					throw new RuntimeException("StatisticalModel does not have parameter "+X+".");
				}
			}
		}
		super.setParent(newParent);
	}

}
