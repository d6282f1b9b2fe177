package com.lordalor.snifflib.flatfiletools.database;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DataSetReader;
import com.lordalor.snifflib.flatfiletools.workbench.FlatFileSetFrame;
import com.lordalor.snifflib.reposconfig.database.RepositoryListener;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Presents an ordered list of FlatFileDOMs as one read-only table whose rows are the files' rows
 * stacked end to end in sort order.
 */
public class FlatFileSet extends DataSet implements FlatFileSetStorage
{
	private int rowcount;
	private int columncount;
	private Vector filespecs;
	//The vector that will be used to sort the DOMs
	private Vector sortmap;
	private Constructor sortprotocnstr;
	private String comment;
	private Vector repositoryListeners;
	private RepositoryStorageTransferAgent transferAgent;
	/**
	 * Caches one DataSetReader per FlatFileDOM so repeated cell reads from the same file reuse it.
	 */
	private HashMap readerMap=new HashMap();

	public FlatFileSet(FlatFileDOM[] similartextfiles){
		try{
			// The transfer agent is built reflectively with this object as its RepositoryStorage
			// argument, so the agent class must have a public constructor taking
			// RepositoryStorage.
			Class transferAgentClass = getStorageTransferAgentClass();
			if (transferAgentClass == null){
				throw(new RuntimeException("Transfer agent class can not be null."));	
			}
			Class[] parameterTypes = {RepositoryStorage.class};
			Constructor constr =  transferAgentClass.getConstructor(parameterTypes);
			Object[] actualValues={this};
			transferAgent =(RepositoryStorageTransferAgent)constr.newInstance(actualValues);
		}catch(Exception err){
			throw(new RuntimeException("Unable to instantiate transfer agent.", err));			
		}
		
		//This is the vector that keeps track of the sort units
		sortmap=new Vector();
		filespecs=new Vector();

		for (int j=0;j<similartextfiles.length; j++){
			filespecs.add(similartextfiles[j]);
		}

		// Sort units are made through a FlatFileStorage constructor so setSortProtocol can swap in
		// any class with the same constructor shape.
		Class[] args = {FlatFileStorage.class};
		try{
			//This gives me the constructor for the DefaultFlatFileSortUnit
			sortprotocnstr = DefaultFlatFileSortUnit.class.getConstructor(args);
		}catch (Exception err){
			throw new RuntimeException("Problem obtaining constructor for DefaultFlatFileSortUnit.",err);
		}

		repositoryListeners=new Vector();

		int k=0;
		// k only advances after a successful wrap, but any failure throws, so the loop cannot spin
		// on a bad element.
		while (k<filespecs.size())
		{
			FlatFileDOM nf=(FlatFileDOM)filespecs.get(k);
			try{
			//Wraps each DOM placed in the vector in a sort unit and places it in the sortmap vector
			sortmap.add(sortprotocnstr.newInstance(nf));
			k+=1;
			} catch (Exception err){
				throw new RuntimeException("Problem instantiating "+sortprotocnstr + ".", err);	
			}
		}

		// update the file set so that is has awareness of the dimensions
		// of all the file specs.
		updateMap();
	}

	public Class getDefaultGraphicalEditorClass(){
		return FlatFileSetFrame.class;
	}

	@Override
	public boolean isCellEditable(int row, int col){
		return false;
	}

	/**
	 * These add methods change filespecs only, not sortmap, so the next updateMap discards
	 * anything added here.
	 */
	public void addFlatFile(int row, FlatFileDOM dom){
		filespecs.add(row, dom);	
	}

	public void addFlatFile( FlatFileDOM dom){
		filespecs.add(dom);	
	}


	public void addFlatFile(int index, String nickname){
		FlatFileDOM dom= new FlatFileDOM();
		dom.setNickname(nickname);
		filespecs.add(index, dom);
	}

	/**
	 * Stores the raw String, not a FlatFileDOM; getFlatFileDOM and indexOfFlatFile would then fail
	 * casting that element.
	 */
	public void addFlatFile(String nickname){
		filespecs.add(nickname);	
	}

	public void addAllFlatFiles(int index, Collection s){
		Iterator iter=s.iterator();
		while (iter.hasNext()){
			Object nn=iter.next();
			if (nn instanceof String){
				addFlatFile(index, (String)nn);
			}else if (nn instanceof FlatFileDOM){
				addFlatFile(index, (FlatFileDOM)nn);
			}else{
				throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
			}
		}
	}

	public void addAllFlatFiles(Collection s){
		Iterator iter=s.iterator();
		while (iter.hasNext()){
			Object nn=iter.next();
			if (nn instanceof String){
				addFlatFile((String)nn);
			}else if (nn instanceof FlatFileDOM){
				addFlatFile((FlatFileDOM)nn);
			}else{
				throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
			}
		}
	}

	public void clearFlatFiles(){
		filespecs.clear();
	}

	public boolean containsFlatFile(String nickname) {
		boolean out=false;
		int loc=indexOfFlatFile(nickname);
		if (loc>=0){
			out=true;
		}
		return out;
	}

	public int fileSetSize(){
		return filespecs.size();
	}

	/**
	 * True only when sizes match and every element's nickname is found; duplicate names in the
	 * collection can still make a true result with a file left unmatched.
	 */
	public boolean containsAllFlatFiles(Collection nicknames) {
		boolean out=false;
		if(nicknames.size()==fileSetSize()){
			Iterator nniter=nicknames.iterator();
			while(nniter.hasNext()){
				Object nn=nniter.next();
				if (nn instanceof String){
					boolean t=containsFlatFile((String)nn);
					if (t==false){
						return out;
					}
				}else if (nn instanceof FlatFileDOM){
					String n=((FlatFileDOM)nn).getNickname();
					boolean t=containsFlatFile(n);
					if (t==false){
						return out;
					}	
				}else{
					throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
				}
			}
			out=true;
		} else {
			return out;
		}
		return out;
	}

	/**
	 * Removes the same index from both vectors, which assumes filespecs and sortmap are in the
	 * same order, as updateMap leaves them.
	 */
	public void removeFlatFile(int index){
		filespecs.remove(index);
		sortmap.remove(index);
		updateMap();
	}

	public void removeFlatFile(String nickname){
		// An unknown nickname gives -1 here, which makes the Vector remove throw.
		int index=indexOfFlatFile(nickname);
		removeFlatFile(index);
	}

	public void removeAllFlatFiles(Collection nicknames){
		Iterator nniter=nicknames.iterator();
		while(nniter.hasNext()){
			Object nn=nniter.next();
			if (nn instanceof String){
				removeFlatFile((String)nn);
			}else if (nn instanceof FlatFileDOM){
				String n=((FlatFileDOM)nn).getNickname();
				removeFlatFile(n);
			}else{
				throw( new RuntimeException("Invalid class for FlatFile Collection element."));	
			}
		}
	}


	/**
	 * Returns the first match only; a null nickname in any DOM throws on equals.
	 */
	public int indexOfFlatFile(String nickname){
		int out=-1;
		for (int j=0; j<filespecs.size();j++){
			FlatFileDOM dom=getFlatFileDOM(j);
			String nn=dom.getNickname();
			if (nn.equals(nickname)){
				out=j;
				break;
			}
		}
		return out;
	}

	public FlatFileDOM getFlatFileDOM(int row){
		return (FlatFileDOM)filespecs.get(row);
	}


	public void clear()
	{
		filespecs.clear();
		sortmap.clear();
		rowcount = 0;
	}


	public Vector getFlatFileNames(){
		Vector out = new Vector();
		for (int k=0;k<filespecs.size();k++){
			FlatFileDOM dom = (FlatFileDOM)filespecs.get(k);
			out.add(dom.getNickname());
		}
		return out;
	}


	/*-----------------------------------------------------------------------------------------*/
	/*
	 * RepositoryStorage Interface Methods
	 */	
	/*-----------------------------------------------------------------------------------------*/
	public Class getDOMStorageClass(){
		return FlatFileSetDOM.class;
	}

	public void beforeTransferStorage(){
	}

	public void afterTransferStorage(){
	}

	public void beforeCopyStorage(){
	}

	public void afterCopyStorage(){
	}

	public void copyStorageCommands(RepositoryStorage that){
		transferAgent.copyStorageCommands(that);
	}

	public void transferStorageCommands(RepositoryStorage that){
		transferAgent.transferStorageCommands(that);
	}

	public void transferStorage(RepositoryStorage that){
		transferAgent.transferStorage(that);
	}

	public void copyStorage(RepositoryStorage that){
		transferAgent.copyStorage(that);
	}


	public Class getStorageTransferAgentClass(){
		return FlatFileSetTransferAgent.class;
	}

	/*-----------------------------------------------------------------------------------------*/

	public void setComment(String cmt){
		comment = cmt;
	}

	public String getComment(){
		return comment;	
	}

	/**
	 * Sorting relies on the sort units being mutually Comparable; a ClassCastException or other
	 * failure is rethrown as RuntimeException.
	 */
	protected void updateMap() {
		try{
			Collections.sort(sortmap);
		}catch (Exception err){
			throw( new RuntimeException("Problem sorting list of FileSetDOM.", err));
		}
		filespecs.clear();
		// Each DOM's base row is the sum of the rows before it, e.g. files of 10, 5 and 7 rows get
		// base rows 0, 10 and 15, and rowcount becomes 22.
		int baserow=0;
		rowcount = 0;
		System.out.println("The size of the sortmap is " + sortmap.size());
		// the files are located one after another on the same axis.
		int i=0;
		while (i<sortmap.size()){
			FlatFileDOM DOM=(FlatFileDOM)((FlatFileSortUnit)sortmap.get(i)).getStorage();
			// get the raw rows from the dom
				int total_rows_this=DOM.getRowCount();
				System.out.println("The row count of this one is " + total_rows_this);
			DOM.setBaseRow(rowcount);
			// set the dom's baserow based on the rows in all the doms that precede it in the
			// sort list 
			// set the number of columns.
			columncount=DOM.getColumnCount();
			// add the dom to the filespecs
			filespecs.add(DOM);
			// bump up the rowcount
			rowcount += total_rows_this;
			i+=1;
		}
		System.out.println("The new dat set row count is " + rowcount);
	}

	// this changes the method by which the file sets are sorted
	public void setSortProtocol(String proto){
		try{
			Class cls=Class.forName(proto);
			//This gives me the constructor for the sort protocol class
			Constructor cnstr = cls.getConstructor(FlatFileStorage.class);
			// rewrap every DOM in a sort unit of the new protocol
			Vector units=new Vector();
			for (int k=0;k<sortmap.size();k++){
				Object st=((FlatFileSortUnit)sortmap.get(k)).getStorage();
				units.add(cnstr.newInstance(st));
			}
			sortprotocnstr = cnstr;
			sortmap = units;
		} catch (Exception err){
			throw( new RuntimeException("Problem obtaining Constructor for sort protocol " + proto + ".",err));
		}
		// since the method has changed, we update our map of the filespecs
		// so that they are sorted accordingly
		updateMap();
	}

	public String getSortProtocol(){
		return sortprotocnstr.getName();	
	}

	/*----------------------------------*/
	// the following methods don't serve 
	// any function for FlatFileSet at 
	// the moment
	public void setCreatedOn(String proto){
	}

	public String getCreatedOn(){
		return "";
	}

	public void setCreatedBy(String proto){
	}

	public String getCreatedBy(){
		return "";
	}

	public void setNickname(String proto){
	}

	public String getNickname(){
		return "";
	}

	public void setEnabled(String proto){
	}

	public String getEnabled(){
		return "";
	}

	public void addRepositoryListener(RepositoryListener l){
		repositoryListeners.add(l);	
	}

	public void removeRepositoryListener(RepositoryListener l){
		repositoryListeners.remove(l);	
	}

	@Override
	public void addColumn(String name, Class c){
		// The null-filled column is built and then dropped, so only headers and types grow.
		headers.add(name);
		types.add(c);
		Vector newcol = new Vector();
		//Make sure that columns always have the same size as rows.
		for (int j=0; j<getRowCount(); j++){
			newcol.add(null);
		}
	}

	// this will seek for the row we want from all the different files
	public FlatFileDOM seek(int seekrow){
		int n=sortmap.size();
		int stop=n-1;
		int mid=n/2;
		int start=0;
		// this will be the DOM we return
		FlatFileDOM DOM=null;
		int startbaserow=0;
		int midbaserow=0;
		int stopbaserow=0;
		int startfinalrow=0;
		int midfinalrow=0;
		int stopfinalrow=0;
		boolean converged = false;
			// we start on far left
			// this points to our first dom
		DOM=(FlatFileDOM)((FlatFileSortUnit)sortmap.get(start)).getStorage();
			//gets the row that is at the very base of the DOM
		startbaserow=DOM.getBaseRow();
			//returns the last row of the file we are at index start
		startfinalrow=startbaserow+DOM.getRowCount()-1;
			//We found the correct dom
		if (seekrow >= startbaserow && seekrow <= startfinalrow) converged = true;
			//check the right side
		if (!converged){
			DOM=(FlatFileDOM)((FlatFileSortUnit)sortmap.get(stop)).getStorage();
			stopbaserow=DOM.getBaseRow();
			stopfinalrow=stopbaserow+DOM.getRowCount()-1;
			if (seekrow >= stopbaserow && seekrow <= stopfinalrow) converged = true;
		}
			// check the midpoint and bisect to find the file with the correct row
		while (!converged){
				DOM=(FlatFileDOM)((FlatFileSortUnit)sortmap.get(mid)).getStorage();
				midbaserow=DOM.getBaseRow();
				midfinalrow=midbaserow+ DOM.getRowCount()-1;
				if (seekrow >= midbaserow && seekrow <= midfinalrow) converged = true;
					// if seek row is less than base row
					// narrow the range by setting the stop at mid point of the range
					// adjust the mid point by finding the midpoint of the range
				if(seekrow < midbaserow){
					stop=mid;
					mid=start+(stop-start)/2; 
				}
					// if seekrow is greater than or equal to baserow
					// narrow the range by setting start 
					// adjust the mid point by finding midpoint of the range
				if(seekrow >= midbaserow){
					start=mid;
					mid=start+(stop-start)/2; 
				}
			}
			// return that file
			return DOM;
		}

	@Override
	public int getColumnCount(){
		// Uses the first sorted file's column count; an empty set throws here.
		FlatFileDOM dom = (FlatFileDOM)((FlatFileSortUnit)sortmap.get(0)).getStorage();
		return dom.getColumnCount();
	}


	// hacked to work with file sets
	@Override
	public Object getValueAt(int row, int col){
	       // checks make sure the row is not LARGER than the total rows returned by the dataset 
		if (row >= getRowCount()){ 
			throw(new IllegalArgumentException("Row index exceeds data dimension."));    
		}
		//make sure row is not negative.
		if (row <0){
			throw(new IllegalArgumentException("Row index is negative."));
		}
		if (col <0){
			throw(new IllegalArgumentException("Column index is negative."));
		}

		// go through selected rows to get the file we want data from
		FlatFileDOM targetDOM=seek(row);
			// target row is the coordinate within that file
		int trow=targetDOM.getTargetRow(row);
		DataSetReader reader=(DataSetReader)readerMap.get(targetDOM);
		if (reader == null){
			reader=new DataSetReader(targetDOM);
			readerMap.put(targetDOM,reader);
		}
		Object out=reader.getValueAt(trow,col);

		reader=null;

		return out;
	}


	@Override
	public void addRow(int row){
		throw( new RuntimeException("Unable to add rows to flat file datasets."));
	}

	public void addRow(Object[] row){
		throw( new RuntimeException("Unable to add rows to flat file datasets."));
	}

	public void addRow(Vector row){
		throw( new RuntimeException("Unable to add rows to flat file datasets."));
	}

	public void addColumn(int row){
		throw( new RuntimeException("Unable to add columns to flat file datasets."));
	}

	@Override
	public void addColumn(int col, String name, Class c){
		headers.add(name);
		types.add(c);
		Vector newcol = new Vector();
		//Make sure that columns always have the same size as rows.
		for (int j=0; j<getRowCount(); j++){
			newcol.add(null);
		}
	}

	@Override
	public int getRowCount(){
		return rowcount;
	}



}
