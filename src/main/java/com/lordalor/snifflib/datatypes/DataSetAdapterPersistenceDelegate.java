package com.lordalor.snifflib.datatypes;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

/**
* <p>Persistence Delegate for com.lordalor.snifflib.datatypes.DataSetAdapter: writes the DataSet,
* then each declared variable with its column binding.
* </p>
*/
public class DataSetAdapterPersistenceDelegate extends PersistenceDelegate {

	protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out){
		super.initialize(type, oldInstance, newInstance, out);
		DataSetAdapter a = (DataSetAdapter) oldInstance;
		// setDataSet drops every binding, so it goes before the declarations.
		if (a.getDataSet() != null){
			// A null DataSet writes nothing here, so the copy keeps whatever its constructor set.
			out.writeStatement(new Statement(oldInstance, "setDataSet", new Object[]{a.getDataSet()}));
		}
		String[] vars = a.variableSet();
		for (int i=0; i<vars.length; i++){
			out.writeStatement(new Statement(oldInstance, "declareVariable", new Object[]{vars[i]}));
			// Variables with no column binding get only the declareVariable statement.
			String col = (String) a.mappings.get(vars[i]);
			if (col != null){
				out.writeStatement(new Statement(oldInstance, "mapName", new Object[]{vars[i], col}));
			}
		}
	}

	protected Expression instantiate(Object oldInstance, Encoder out){
		// Rebuilt through the no-argument constructor; all other state comes from the statements
		// written in initialize.
		return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[0]);
	}
}
