/*
 * Tells a java.beans Encoder how to rebuild a StatisticalModel: instantiate recreates it with a
 * no-argument constructor, then initialize records setter calls that restore parameters, prior and
 * posterior sets, name and DataSet.
 */
package com.lordalor.snifflib.invprobs;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

/**
* <p>Persistence Delegate for com.lordalor.snifflib.invprobs.StatisticalModel
* </p>
*/
public class StatisticalModelPersistenceDelegate extends PersistenceDelegate {

	protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out){
		super.initialize(type, oldInstance, newInstance, out);
		StatisticalModel m = (StatisticalModel) oldInstance;
		// setParams goes first because it revokes the old names and redeclares each name in the
		// given set, which the later setParam statements then write into.
		out.writeStatement(new Statement(oldInstance, "setParams",new Object[]{m.getParams()}));
		out.writeStatement(new Statement(oldInstance, "setPriorParams",new Object[]{m.getPriorParams()}));
		out.writeStatement(new Statement(oldInstance, "setPosteriorParams",new Object[]{m.getPosteriorParams()}));
		out.writeStatement(new Statement(oldInstance, "setName",new Object[]{m.getName()}));
		if (m.getDataSet() != null){
			out.writeStatement(new Statement(oldInstance, "setDataSet",new Object[]{m.getDataSet()}));
		}
		String[] h = m.parameterSet();
		for (int i=0; i<h.length; i++){
		        out.writeStatement(new Statement(oldInstance, "setParam", new Object[]{h[i], m.getParam(h[i])}));
		}
		
	}

	protected Expression instantiate(Object oldInstance, Encoder out){
		StatisticalModel m = (StatisticalModel) oldInstance;
		// Calls the runtime subclass's no-argument constructor, so each concrete model saved this
		// way needs a public one.
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[0]);
	}
	
}
