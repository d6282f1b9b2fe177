package com.lordalor.snifflib.spreadsheets;

import com.lordalor.snifflib.datatypes.DblMatrix;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectionHandler;
import com.lordalor.snifflib.reposconfig.database.RepositoryConnectivity;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageNameQuery;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageQuery;
import com.lordalor.snifflib.spreadsheets.database.ReservedFunctionConfig;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The reserved functions a formula can call, by name: the built-in sum, times and random, and the
 * enabled user-defined functions stored in the repositories of ReservedFunctionConfig.
 * Arguments arrive as the formula gives them (numbers, texts, cell values, DblMatrix ranges).
 */
public class ReservedFunctionLibrary extends HashMap{

	public ReservedFunctionLibrary(){
		super();
		// Every new library reads the repository configuration and queries the enabled
		// repositories.
		refresh();
	}

	/**
	 * Fills the library again with the built-in functions, then the stored functions (by nickname)
	 * of the enabled repositories in priority order; the first of a name is kept.
	 */
	public void refresh(){
		// Clearing first makes functions from repositories that are now disabled or gone
		// disappear.
		clear();
		// The built-ins are added before the stored functions, so a stored function of the same
		// name is never taken.
		add(new BuiltInFunction("sum","Mathematics",1,-1,
			"<html>The sum of all numbers in the arguments (cells, ranges, bookmarks, numbers).<br>Empty and non-numeric cells are skipped.</html>",
			"<html>=sum(A1:A4)<br>=sum(#MyHeights,10)</html>"){
			public Object evaluate(Object[] args, DefaultSpreadsheetPanel sheetpanel, DefaultSpreadsheetTable sheet){
				double out=0.0;
				for(int j=0;j<args.length;j++){
					DblMatrix x=toMatrix(args[j]);
					for(int k=0;k<x.getN();k++){
						double v=x.getDoubleAt(k).doubleValue();
						// NaN entries are skipped, so non-numeric arguments add nothing, and a sum
						// of only such arguments is 0.0.
						if(!Double.isNaN(v)){
							out+=v;
						}
					}
				}
				return Double.valueOf(out);
			}
		});
		add(new BuiltInFunction("times","Mathematics",2,-1,
			"<html>The element-by-element product of the arguments;<br>all ranges must have the same size, single numbers multiply every element.</html>",
			"<html>=times(A1:A4,B1:B4)<br>=sum(times(#Weights,#Values))</html>"){
			public Object evaluate(Object[] args, DefaultSpreadsheetPanel sheetpanel, DefaultSpreadsheetTable sheet){
				DblMatrix out=toMatrix(args[0]);
				for(int j=1;j<args.length;j++){
					DblMatrix x=toMatrix(args[j]);
					// A one-element argument scales the product so far, and a one-element product
					// scales the next argument. times(2,A1:A3) gives three elements; otherwise the
					// two are multiplied element by element.
					if(x.getN()==1){
						out=out.times(x.getDoubleAt(0).doubleValue());
					}else if(out.getN()==1){
						out=x.times(out.getDoubleAt(0).doubleValue());
					}else{
						out=out.times(x);
					}
				}
				return out;
			}
		});
		add(new BuiltInFunction("random","Statistics",0,0,
			"<html>A random number drawn uniformly between 0 and 1.</html>",
			"<html>=random()</html>"){
			public Object evaluate(Object[] args, DefaultSpreadsheetPanel sheetpanel, DefaultSpreadsheetTable sheet){
				return Double.valueOf(Math.random());
			}
		});
		ReservedFunctionConfig config=new ReservedFunctionConfig();
		config.initialize();
		RepositoryConnectionHandler handler=new RepositoryConnectionHandler(config);
		Iterator iter=config.getRepositories().iterator();
		while(iter.hasNext()){
			String repos=(String)iter.next();
			if(config.isEnabled(repos)){
				RepositoryConnectivity conn=handler.getConnection(repos);
				RepositoryStorageNameQuery query=conn.getStorageNameQuery();
				query.initialQuery("",true);
				String[] names=((RepositoryStorageQuery)query).getNames();
				for(int j=0;j<names.length;j++){
					// Repositories come in the order getRepositories gives, and the first one
					// holding a name keeps it.
					if(!containsKey(names[j])){
						// evalFunction casts every entry to ReservedFunction, so the stored object
						// is used as one.
						put(names[j],conn.getStorage(names[j]));
					}
				}
			}
		}
	}

	/**
	 * The key is the name exactly as given; evalFunction also tries the lower-case form.
	 */
	private void add(ReservedFunction f){
		put(f.getName(),f);
	}

	/** An argument as a matrix: a DblMatrix as it is, anything else as one number (NaN if none). */
	static DblMatrix toMatrix(Object arg){
		if(arg instanceof DblMatrix){
			return (DblMatrix)arg;
		}
		return new DblMatrix(DefaultSpreadsheetFunction.toDouble(arg));
	}

	/** A function written in Java; a negative maximum argument count means any number. */
	private abstract static class BuiltInFunction implements ReservedFunction{
		private String name, category, description, comment;
		private int minArgs, maxArgs, argCount;

		BuiltInFunction(String name, String category, int minArgs, int maxArgs, String description, String comment){
			this.name=name;
			this.category=category;
			this.minArgs=minArgs;
			this.maxArgs=maxArgs;
			this.description=description;
			this.comment=comment;
		}

		public String getCategory(){ return category; }
		public int getMinArgCount(){ return minArgs; }
		public int getMaxArgCount(){ return maxArgs; }
		public int getArgCount(){ return argCount; }
		/**
		 * Set by evalFunction before each evaluate, because one instance serves every call of its
		 * name.
		 */
		public void setArgCount(int val){ argCount=val; }
		public String getName(){ return name; }
		public String getDescription(){ return description; }
		public String getComment(){ return comment; }
		public String toString(){ return name; }
		/**
		 * Ordered by name, case-sensitive.
		 */
		public int compareTo(Object f){ return name.compareTo(((ReservedFunction)f).getName()); }
	}
}
