/*
 * Moves parameter values between storages by reading the source as a DblParamSet and rewriting the
 * agent's target through the ParameterSetStorage interface. The inherited transfer runs first,
 * then the parameter copy.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

public class ParameterSetTransferAgent extends RepositoryStorageTransferAgent {

	public ParameterSetTransferAgent(RepositoryStorage storage){
		super(storage);
	}
	public void copyParameters(RepositoryStorage that){
		// The source must implement ParameterSetStorage. Clearing the target first makes the copy
		// replace rather than merge, and only element 0 of each value is kept.
		ParameterSetStorage x = (ParameterSetStorage)that;
		((ParameterSetStorage)target).clearParameters();
		
		DblParamSet params = x.getDblParamSet();
		String names[] = params.parameterSet();
		for(int j = 0; j<names.length; j++){
			((ParameterSetStorage)target).addParam(names[j]);
			DblMatrix value = params.getParam(names[j]);
			Double val = value.getDoubleAt(0);
			((ParameterSetStorage)target).setParam(names[j],val.toString());
		}
	
	}
	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);	
		copyParameters(that);
	}
	
	public void show(){
		DblParamSet params = ((ParameterSetStorage)target).getDblParamSet();
		params.show();
	}
	public void show(String n){
		DblParamSet params = ((ParameterSetStorage)target).getDblParamSet();
		params.show(n);
	}

}
