/*
 * Copies a GLM model from a source storage into the inherited target, after the base agent has
 * done its own transfer. Scalar fields are overwritten directly. Each list (class terms, random
 * terms, variables, parameters, mapped variables) is synced in two steps: first every source entry
 * is added to the target, then target entries the source lacks are removed. Parameters also carry
 * over their values, and mapped variables their data columns. Only GLMStorage methods are called,
 * so this works for any pair of GLMStorage implementations.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import java.util.Vector;

public class GLMStorageTransferAgent extends RepositoryStorageTransferAgent{

	public GLMStorageTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage source){
		//source is the 'from' storage
		super.transferStorageCommands(source);
		// Both storages must implement GLMStorage, or these casts throw ClassCastException.
		GLMStorage that = (GLMStorage) source;
		GLMStorage targ = (GLMStorage) target;
		targ.setModelLeftHandSide(that.getModelLeftHandSide());
		targ.setAnalysisByTerms(that.getAnalysisByTerms());
		targ.setModelRightHandSideTerms(that.getModelRightHandSideTerms());
		targ.setFlatFileSetStorageNickname(that.getFlatFileSetStorageNickname());

		Vector terms = that.getClassTerms();
		// Starts as the target's current list, and every name also found in the source is struck
		// off, so what remains is exactly what to delete. Example: source [a,b] and target [b,c]
		// adds a and b, leaves [c], and removes c.
		Vector toremove = targ.getClassTerms();
		String nam;
		// A null list is skipped, so nothing is added and nothing is struck off.
		if (terms != null){
			for (int j=0; j<terms.size(); j++){
				nam = (String) terms.get(j);
				targ.addClassTerm(nam);
				if (toremove != null){
					// Vector.remove deletes only the first equal entry, so a name listed twice in
					// the target would still leave one copy queued for removal.
					toremove.remove(nam);
				}//end if
			}//end for
		}//end if
		if (toremove != null){
			for (int j=0; j<toremove.size(); j++){
				nam = (String) toremove.get(j);
				targ.removeClassTerm(nam);
			}//end for
		}//end if

		terms = that.getRandomTerms();
		toremove = targ.getRandomTerms();
		if (terms != null){
			for (int j=0; j<terms.size(); j++){
				nam = (String) terms.get(j);
				targ.addRandomTerm(nam);
				if (toremove != null){
					toremove.remove(nam);
				}//end if
			}//end for
		}//end if
		if (toremove != null){
			for (int j=0; j<toremove.size(); j++){
				nam = (String) toremove.get(j);
				targ.removeRandomTerm(nam);
			}//end for
		}//end if

		terms = that.getVariables();
		toremove = targ.getVariables();
		if (terms != null){
			for (int j=0; j<terms.size(); j++){
				nam = (String) terms.get(j);
				targ.addVariable(nam);
				System.out.println("Just added variable "+nam);
				if (toremove != null){
					System.out.println("Removing from remove queue " +nam);
					toremove.remove(nam);
				}//end if
			}//end for
		}//end if
		if (toremove != null){
			for (int j=0; j<toremove.size(); j++){
				nam = (String) toremove.get(j);
				targ.removeVariable(nam);
			}//end for
		}//end if

		terms = that.getParameterNames();
		toremove = targ.getParameterNames();
		// A null parameter list counts as none.
		System.out.println("Number of parameters to transfer was:"+(terms == null ? 0 : terms.size()));
		if (terms != null){
			for (int j=0; j<terms.size(); j++){
				nam = (String) terms.get(j);
				targ.addDoubleParameter(nam);
				System.out.println("Transfering parameter:"+nam);
				// The value is copied after the add so that the target row exists; a null source
				// value is passed on unchanged.
				targ.setDoubleParameterValueFor(nam, that.getDoubleParameterValueFor(nam));
				if (toremove != null){
					toremove.remove(nam);
				}//end if
			}//end for
		}//end if
		if (toremove != null){
			System.out.println("toremove size = "+toremove.size());
			for (int j=0; j<toremove.size(); j++){
				nam = (String) toremove.get(j);
				System.out.println("Attempting a correction remove of parameter:"+nam);
				targ.removeDoubleParameter(nam);
			}//end for
		}//end if
		else{
			System.out.println("toremove was null");
		}


		//Mapped variables
		terms = that.getMappedVariables();
		toremove = targ.getMappedVariables();
		// As with parameters, a null mapped-variable list counts as none.
		System.out.println("Number of mapped variables to transfer was:"+(terms == null ? 0 : terms.size()));
		if (terms != null){
			for (int j=0; j<terms.size(); j++){
				nam = (String) terms.get(j);
				targ.addMappedVariable(nam);
				System.out.println("Transfering mapped variable:"+nam);
				// Same order as for parameters: the mapping row is created before its data column
				// is set.
				targ.setDataSetColumnMappedFor(nam, that.getDataSetColumnMappedFor(nam));
				if (toremove != null){
					toremove.remove(nam);
				}//end if
			}//end for
		}//end if
		if (toremove != null){
			System.out.println("toremove size = "+toremove.size());
			for (int j=0; j<toremove.size(); j++){
				nam = (String) toremove.get(j);
				System.out.println("Attempting a correction remove of parameter:"+nam);
				targ.removeMappedVariable(nam);
			}//end for
		}//end if
		else{
			System.out.println("toremove was null");
		}

	}//end method


}
