/*
 * Keeps one named GLM specification in relational tables. The constructor first makes sure a
 * glmstoragedetails row exists for the storage's name_id. After that, each accessor maps one model
 * field to a table whose rows are keyed by glmname_id. Scalar fields (left and right hand sides,
 * analysis-by terms, dataset name) go through the inherited single-entry helpers. List fields
 * (parameters, variables, class terms, random terms, mapped variables) are rows that are inserted
 * with INSERT IGNORE and deleted by name. Hand-built statements pass their string values through
 * escapeSQL, and any SQLException is rethrown as a RuntimeException.
 */
package com.lordalor.snifflib.statmodeltools.database;

import com.lordalor.snifflib.datatypes.DataSet;
import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.datatypes.DblParamSet;
import com.lordalor.snifflib.invprobs.StatisticalModel;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.statmodeltools.workbench.GLMStorageFrame;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

	public class GLMStorageSQL extends StatisticalModelSQL implements GLMStorage {

		public GLMStorageSQL(RepositoryConnectivity conn, String storagename){
			super(conn,storagename);
			// Looks up the details row by its own key column; the code below treats a null result
			// as meaning no details row exists yet for this storage name.
			String nid = getSingleEntry("glmstoragedetails","name_id","name_id",getNameID());
			System.out.println("Here is the gotten name_id from details:"+nid);
			if (nid == null){
				System.out.println("Details do not exist yet!!!");
				try{
					// The pattern zero-pads month and day, so created_on receives a date with no
					// time part.
					SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd");
					String formatted_date = formatter.format(new Date());
					// Uses the inherited connection field; if it is not a GLMStorageSQLConnection,
					// this cast throws ClassCastException before any SQL runs.
					Statement s = ((GLMStorageSQLConnection) connection).createStatement();
					// INSERT IGNORE makes a unique-key collision a no-op instead of an
					// SQLException. A new row starts enabled with a placeholder comment and
					// creator, and the detail-column hooks below must name these same columns.
					String cmd = "INSERT IGNORE INTO glmstoragedetails SET name_id='"+escapeSQL(name_id)+"', enabled='1', comment='No comment.', created_on='"+formatted_date+"', created_by='nobody';";
					System.out.println("cmd="+cmd);
					s.executeUpdate(cmd) ;
				}
				catch(SQLException err){
					throw new RuntimeException("Unable to get construct GLM SQL storage.",err);
				}
			}
		}

		/** Escapes a value for use inside a single-quoted SQL string literal. */
		private static String escapeSQL(String value){
			// A null value comes back as null, and string concatenation then puts the four letters
			// null between the quotes.
			if (value == null){
				return null;
			}
			// For example, it's becomes it''s and a\b becomes a\\b.
			return value.replace("\\","\\\\").replace("'","''");
		}

		/**
		 * Lists every stored parameter name, including those with no value yet, which
		 * getParameterSet leaves out.
		 */
		public Vector getParameterNames(){
			return getMultipleData("parameters","parameter_name","glmname_id",getNameID());
		}

		public DblParamSet getParameterSet(){
			DblParamSet out = new DblParamSet();
			String result=null;
			try{
				Statement s = createStatement();
				// Each stored value is parsed with new Double. A row whose parameter_value is
				// still unset is skipped, and a non-numeric value makes this throw.
				s.executeQuery("SELECT parameter_name,parameter_value FROM parameters where glmname_id='"+escapeSQL(getNameID())+"';");
				ResultSet rs = s.getResultSet();
				// Puts the cursor before the first row so the first call to next lands on row one.
				rs.beforeFirst();
				String n=null;
				String v=null;
				while (rs.next()){
					n=rs.getString("parameter_name");
					v=rs.getString("parameter_value");
					if (v == null){
						continue;
					}
					// Each value is wrapped as a DblMatrix built from one Double and stored under
					// its parameter name; for example, a stored 0.5 under alpha becomes alpha
					// mapped to that matrix.
					out.setParam(n,new DblMatrix(new Double(v)));
				}
				rs.close();
				return out;
			}
			catch(SQLException err){
				throw new RuntimeException("Unable to get parameter set.",err);
			} //end catch
		}

		/**
		 * The name is stored with no value, so getParameterSet skips it until
		 * setDoubleParameterValueFor fills parameter_value in.
		 */
		public void addDoubleParameter(String param){
			try{
				String n_id=getNameID();
				String cmd = "INSERT IGNORE INTO parameters SET glmname_id='"+escapeSQL(n_id)+"', parameter_name='"+escapeSQL(param)+"';";
				Statement s = createStatement();
				s.executeUpdate(cmd);
			}
			catch(SQLException err){
				throw new RuntimeException("Unable to add parameter.",err);
			}
		}

		public void removeDoubleParameter(String param){
			try{
				// The existence check is a separate lookup, and nothing is executed for an absent
				// name.
				if (hasParameter(param)){
					String n_id=getNameID();
					Statement s = createStatement();
					s.executeUpdate("DELETE FROM parameters WHERE glmname_id='"+escapeSQL(n_id)+"' AND parameter_name='"+escapeSQL(param)+"';");
				} //end if
			}
			catch(SQLException err){
				throw new RuntimeException("Problem removing parameter.",err);
			}//end catch	
		}

		public void setDoubleParameterValueFor(String param, String val){
			// Narrows the update to the one row whose glmname_id and parameter_name both match;
			// the value is stored as given, as text.
			setNarrowerSingleEntry("parameters","parameter_value","glmname_id",getNameID(),"parameter_name", param, val);
		}

		public String getDoubleParameterValueFor(String param){
			return getNarrowerSingleEntry("parameters","parameter_value","glmname_id",getNameID(), "parameter_name", param);
		}

		public DataSet getDataSet(){
			String datasetnickname = getSingleEntry("datasets","datasetname","glmname_id",getNameID());
			DataSet out = new DataSet();
			return out;
		}

		public void setFlatFileSetStorageNickname(String nickname){
			setSingleEntry("datasets","datasetname","glmname_id",getNameID(), nickname);
		}

		public String getFlatFileSetStorageNickname(){
			return getSingleEntry("datasets","datasetname","glmname_id",getNameID());
		}

		public Class getDefaultGraphicalEditorClass(){
			return GLMStorageFrame.class;
		}

		public StatisticalModel getStatisticalModel(){
			return null;
		}

		public String getStatisticalModelClassName(){
			return null;
		}

		public void setStatisticalModelClassName(String classname){
			//nuthin'
		}

		/**
		 * These hooks tell the inherited code which table and columns hold the details row that
		 * the constructor inserts, so they must stay in step with that INSERT.
		 */
		protected String getDetailsTable(){
			return "glmstoragedetails";
		}

		protected String getDetailsTableIDColumn(){
			return "name_id";
		}

		protected String getDetailsTableCreatedOnColumn(){
			return "created_on";
		}

		protected String getDetailsTableCreatedByColumn(){
			return "created_by";
		}

		protected String getDetailsTableEnabledColumn(){
			return "enabled";
		}

		protected String getDetailsTableCommentColumn(){
			return "comment";
		}

		/**
		 * The XML storage returns the same agent and DOM classes, so transfers between the two
		 * storage kinds run through the same GLMStorage calls.
		 */
		public Class getStorageTransferAgentClass(){
			return GLMStorageTransferAgent.class;
		}

		public Class getDOMStorageClass(){
			return GLMStorageDOM.class;
		}

		/**
		 * Scalar model fields share one models row per storage, each in its own column.
		 */
		public String getModelLeftHandSide(){
			return getSingleEntry("models","lefthandside","glmname_id",getNameID());
		}

		public void setModelLeftHandSide(String terms){
			setSingleEntry("models","lefthandside","glmname_id",getNameID(),terms);
		}

		public void addClassTerm(String name){
			String exp_id=getNameID();
			try {
				Statement s = createStatement();
				s.executeUpdate("INSERT IGNORE INTO class_terms SET glmname_id='"+escapeSQL(exp_id)+"', class_term='"+escapeSQL(name)+"';");
			}
			catch(SQLException err){
				throw new RuntimeException("Problem adding variable.",err);
			}//end catch
		}

		/**
		 * Unlike removeVariable, this deletes without a prior existence check; an absent term
		 * simply matches zero rows.
		 */
		public void removeClassTerm(String varname){
			try{
				String n_id=getNameID();
					Statement s = createStatement();
					s.executeUpdate("DELETE FROM class_terms WHERE glmname_id='"+escapeSQL(n_id)+"' AND class_term='"+escapeSQL(varname)+"';");
			}
			catch(SQLException err){
				throw new RuntimeException("Problem removing parameter.",err);
			}//end catch	
		}

		public Vector getClassTerms(){
			return getMultipleData("class_terms","class_term","glmname_id",getNameID());
		}

		/**
		 * Analysis-by terms are one string in the models row, not a list.
		 */
		public void setAnalysisByTerms(String varname){
			setSingleEntry("models", "analysis_by", "glmname_id", getNameID(), varname);
		}

		public String getAnalysisByTerms(){
			return getSingleEntry("models", "analysis_by", "glmname_id", getNameID());
		}

		public void setModelRightHandSideTerms(String terms){
			setSingleEntry("models","righthandside","glmname_id",getNameID(), terms);
		}

		public String getModelRightHandSideTerms(){
			return getSingleEntry("models","righthandside","glmname_id",getNameID());
		}

		/**
		 * Each has* helper asks for the name column of the row that matches both the storage id
		 * and the name itself, so a non-null answer only means such a row exists.
		 */
		private boolean hasVariable(String var){
			boolean does = false;
			String this_id = getNameID();
			String result = getNarrowerSingleEntry("variables","variable_name","glmname_id",this_id, "variable_name", var);
			if (result != null){
				does = true;
			}
			return does;
		}

		private boolean hasMappedVariable(String var){
			boolean does = false;
			String this_id = getNameID();
			String result = getNarrowerSingleEntry("variable_mappings","variable_name","glmname_id",this_id, "variable_name", var);
			if (result != null){
				does = true;
			}
			return does;
		}

		private boolean hasParameter(String var){
			boolean does = false;
			String this_id = getNameID();
			String result = getNarrowerSingleEntry("parameters","parameter_name","glmname_id",this_id, "parameter_name", var);
			if (result != null){
				does = true;
			}
			return does;
		}

		private boolean hasRandomTerm(String var){
			boolean does = false;
			String this_id = getNameID();
			String result = getNarrowerSingleEntry("random_terms","random_term","glmname_id",this_id, "random_term", var);
			if (result != null){
				does = true;
			}
			return does;
		}

		private boolean hasClassTerm(String var){
			boolean does = false;
			String this_id = getNameID();
			String result = getNarrowerSingleEntry("class_terms","class_term","glmname_id",this_id, "class_term", var);
			if (result != null){
				does = true;
			}
			return does;
		}

		public void addVariable(String name){
			String exp_id=getNameID();
			try {
				Statement s = createStatement();
				// INSERT IGNORE turns adding an existing name into a no-op rather than an error,
				// wherever a unique key covers the pair.
				s.executeUpdate("INSERT IGNORE INTO variables SET glmname_id='"+escapeSQL(exp_id)+"', variable_name='"+escapeSQL(name)+"';");
			}
			catch(SQLException err){
				throw new RuntimeException("Problem adding variable.",err);
			}//end catch
		}

		public void removeVariable(String var){
			try{
				if (hasVariable(var)){
					String n_id=getNameID();
					Statement s = createStatement();
					s.executeUpdate("DELETE FROM variables WHERE glmname_id='"+escapeSQL(n_id)+"' AND variable_name='"+escapeSQL(var)+"';");
				} //end if
			}
			catch(SQLException err){
				throw new RuntimeException("Problem removing parameter.",err);
			}//end catch	
		}

		public Vector getVariables(){
			return getMultipleData("variables","variable_name","glmname_id",getNameID());
		}

		public void addRandomTerm(String varname){
			try{
				String cmd = "INSERT IGNORE INTO random_terms SET glmname_id='"+escapeSQL(getNameID())+"', random_term='"+escapeSQL(varname)+"';";
				Statement s = createStatement();
				s.executeUpdate(cmd);
			}
			catch(SQLException err){
				throw new RuntimeException(err);
			}//end catch
		}

		public void removeRandomTerm(String varname){
			try{
				if (hasRandomTerm(varname)){
					String cmd = "DELETE FROM random_terms WHERE glmname_id='"+escapeSQL(getNameID())+"' AND random_term='"+escapeSQL(varname)+"';";
					Statement s = createStatement();
					s.executeUpdate(cmd);
				}//end if
			}
			catch(SQLException err){
				throw new RuntimeException(err);
			}//end catch
		}

		public Vector getRandomTerms(){
			return getMultipleData("random_terms","random_term","glmname_id",getNameID());
		}

		/**
		 * Copies the vector into a HashSet, which drops duplicates and order; an empty vector
		 * gives an empty set.
		 */
		public Set getDeclaredVariables(){
			Vector c = getVariables(); 
			HashSet out = new HashSet();
			for (int j=0; j<c.size(); j++){
				out.add(c.get(j));
			}
			return out;
		}

		/**
		 * Declaring and revoking are direct aliases of the add and remove methods, for both
		 * variables and parameters.
		 */
		public void declareVariable(String var){
			addVariable(var);
		}

		public void revokeVariable(String var){
			removeVariable(var);
		}

		public Set getDeclaredParameters(){
			Vector c = getParameterNames(); 
			HashSet out = new HashSet();
			for (int j=0; j<c.size(); j++){
				out.add(c.get(j));
			}
			return out;
		}

		public void declareParameter(String var){
			addDoubleParameter(var);
		}

		public void revokeParameter(String var){
			removeDoubleParameter(var);
		}

		/**
		 * Mapped variables live in variable_mappings, a table separate from declared variables, so
		 * one name can be in either or both.
		 */
		public Vector getMappedVariables(){
			return getMultipleData("variable_mappings","variable_name","glmname_id",getNameID());
		}

		/**
		 * The row is created without a data column; setDataSetColumnMappedFor fills it in
		 * afterwards.
		 */
		public void addMappedVariable(String var){
			try{
				String n_id=getNameID();
				String cmd = "INSERT IGNORE INTO variable_mappings SET glmname_id='"+escapeSQL(n_id)+"', variable_name='"+escapeSQL(var)+"' ;";
				Statement s = createStatement();
				s.executeUpdate(cmd);
			}
			catch(SQLException err){
				throw new RuntimeException(err);
			}
		}

		public void removeMappedVariable(String var){
			try{
				if (hasMappedVariable(var)){
					String exp_id=getNameID();
					Statement s = createStatement();
					s.executeUpdate("DELETE FROM variable_mappings WHERE glmname_id='"+escapeSQL(exp_id)+"' AND variable_name='"+escapeSQL(var)+"';");
				}
			}
			catch(SQLException err){
				throw new RuntimeException(err);
			}
		}

		/**
		 * Reads the data_column of the row that matches both this storage and the model variable
		 * name.
		 */
		public String getDataSetColumnMappedFor(String modelvarname){
			return getNarrowerSingleEntry("variable_mappings","data_column","glmname_id",getNameID(),"variable_name", modelvarname);
		}

		public void setDataSetColumnMappedFor(String modelvarname, String datacolname){
			setNarrowerSingleEntry("variable_mappings","data_column","glmname_id",getNameID(),"variable_name", modelvarname, datacolname);
		}

}
