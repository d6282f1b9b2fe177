package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;

import java.util.Vector;

/**
 * Copies the coefficients of one canonical variable into the target, whatever their backends.
 * Copying the parameters of a canonical variable is copying its coefficients.
 */
public class CanonicalVariableTransferAgent extends ParameterSetTransferAgent{

	public CanonicalVariableTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	/** Clears the target, then adds each coefficient of that with its value, in that's order. */
	public void copyCoefficients(RepositoryStorage that){
		CanonicalVariableStorage x = (CanonicalVariableStorage) that;
		CanonicalVariableStorage targ = (CanonicalVariableStorage) target;
		// Clearing first drops target coefficients that that lacks, so the target ends with
		// exactly that's names.
		targ.clearCoefficients();
		Vector names = x.coefficientNames();
		for(int j = 0; j < names.size(); j++){
			String name = (String) names.get(j);
			// Each name is added before its value is set. On an XML target every clear, add and
			// set rewrites the file, so three coefficients cost seven writes.
			targ.addCoefficient(name);
			targ.setCoefficient(name, x.getCoefficient(name));
		}
	}

	public void copyParameters(RepositoryStorage that){
		// A canonical variable's parameters are its coefficients, so copying one is copying the
		// other.
		copyCoefficients(that);
	}
}
