/*
 * Runs the external XPPAUT program for a storage object and keeps the storage's set list and
 * per-set flags in step with the results. refresh builds a command line from the storage settings,
 * runs one blocking -qsets query into a temporary file and rebuilds the internal set list from it.
 * doBatch builds a similar line and starts one background process per used set, with no more than
 * the pool size running at once, then hands off to a watcher thread that reports the end. Progress
 * goes to registered listeners as events, some of them sent from worker threads, and the counters
 * and flags below are shared between the caller and those threads.
 */
package com.lordalor.snifflib.xppauttools.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Every method here casts the inherited target to XppBettyStorage, and transferStorageCommands
 * also casts its argument, so storage of any other type fails with a ClassCastException.
 */
public class XppBettyTransferAgent extends RepositoryStorageTransferAgent {


	private int OPEN_THREADS;
	private long TIME_SPENT;
	private long startMillis;
        /**
         * Read by the doBatch loop on the caller's thread but set from other threads through
         * setShouldStop, hence volatile; doBatch clears it and shouldpause at the start of each
         * batch.
         */
        private volatile boolean shouldstop;
	private volatile boolean shouldpause;
	private boolean isrunning;
	private String threadPoolSize;

	/**
	 * Vector is synchronized, so listeners may be added or removed while worker threads iterate it
	 * to send events; listeners are called on the caller's thread, on per-set worker threads and
	 * on the final watcher thread.
	 */
	private Vector progressListeners = new Vector();
	/**
	 * Number of set processes started but not yet finished; doBatch raises it before starting each
	 * worker and the worker lowers it when its process ends, both inside synchronized(this)
	 * because ++ and -- on a volatile are not atomic.
	 */
	private volatile int threads_in_use;
	private int pool_size;
	/**
	 * Finished job count for the current batch, reset to 0 by doBatch and raised by each worker
	 * under the same lock.
	 */
	private volatile int completed;
	/**
	 * Number of internal sets in the batch, used or not; the launch loop visits that many entries.
	 */
	private int N;

	public XppBettyTransferAgent(RepositoryStorage storage){
		super(storage);
	}


	public void addProgressListener(XppBettyProgressListener listener){
		this.progressListeners.add(listener);
	}

	public void removeProgressListener(XppBettyProgressListener listener){
		this.progressListeners.remove(listener);
	}


	/**
		Queries XPPAUT for the internal sets and refreshes them in the storage.  Will not do anything
		while a batch is running.
	*/


	public void refresh(){

		// Refusing during a batch keeps refresh from clearing and rewriting the set list while
		// worker threads are still marking sets complete.
		if ( isrunning ){
			return;
		}
	
	
		// Event code 3 reaches every listener before any setting is checked, so it is sent even
		// when refresh then throws.
		XppBettyProgressEvent ev = new XppBettyProgressEvent((XppBettyStorage)this.target, 3);
		for (int j=0;j<progressListeners.size();j++){
			XppBettyProgressListener listener = (XppBettyProgressListener)progressListeners.get(j);
			listener.actionPerformed(ev);
		}

		String[] argsv = null;
		try {
			//Setup arguments.
			String comline = "";
			String setfile = ((XppBettyStorage)target).getXppSetFile();
			if (setfile != null && setfile.length()>0) {
				// Paths are translated only when the storage VM is "cygwin" in any case, and
				// cygpath itself changes them only on Windows.
				if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
					try{
						setfile = cygpath(setfile);
					} catch(Exception err){
						throw new RuntimeException("Problem determining cygpath.",err);
					}
				}
				comline += " -setfile " + setfile;
			}

			String includefile = ((XppBettyStorage)target).getXppIncludeFile();
			if (includefile != null && includefile.length()>0) {
				if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
					try{
						includefile = cygpath(includefile);
					} catch(Exception err){
						throw new RuntimeException("Problem determining cygpath.",err);
					}
				}
				comline += " -include " + includefile;
			}


			String icfile = ((XppBettyStorage)target).getXppICFile();
			if (icfile != null && icfile.length()>0) {
				if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
					try{
						icfile = cygpath(icfile);
					} catch(Exception err){
						throw new RuntimeException("Problem determining cygpath.",err);
					}
				}
				comline += " -icfile " + icfile;
			}

			String parfile = ((XppBettyStorage)target).getXppParFile();
			if (parfile != null && parfile.length()>0) {
				if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
					try{
						parfile = cygpath(parfile);
					} catch(Exception err){
						throw new RuntimeException("Problem determining cygpath.",err);
					}
				}
	
				comline += " -parfile " + parfile;
			}


			String dointern = ((XppBettyStorage)target).getXppInternset();
			System.out.println("dointern=" + dointern);
			// Any value other than "true" or "1", ignoring case, gives -internset 0; a null
			// setting throws here and is wrapped below.
			if (dointern.equalsIgnoreCase("true") || dointern.equalsIgnoreCase("1")){
				comline += " -internset " + "1 ";
			} else {
				comline += " -internset " + "0 ";
			}

			String donewseed = ((XppBettyStorage)target).getXppNewseed();
			if (donewseed.equalsIgnoreCase("true") || donewseed.equalsIgnoreCase("1")){
				comline += " -newseed ";
			}


			//Get the thread pool size.
			String NThreads = ((XppBettyStorage)target).getThreadPoolSize();

			//Add the number of threads at the front of the command line.
			comline = NThreads + " " + comline;

			String odefile = ((XppBettyStorage)target).getOdeFile();
			if (odefile == null) {
				throw new RuntimeException("Can't update from empty .ode file.");
			}

			//Check if the ode file exists.
			File chkodefile = null;
			try {
				chkodefile = new File(odefile);
			} catch(Exception err){
				throw new RuntimeException("Unable to check existance of .ode file " + odefile + ".",err);
			}

			// Only the .ode file's existence is checked; the option files are passed on unchecked.
			if ( !chkodefile.exists() ){
				throw new RuntimeException("The .ode file " + odefile + " does not exist.");
			}

			//Under cygwin, use cygpath to look up the proper path of the .ode file.
			if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
				try{
					odefile = cygpath(odefile);
				} catch(Exception err){
					throw new RuntimeException("Problem determining cygpath.",err);
				}
			}
		
			// The .ode path is the last token, which the command assembly below relies on when it
			// moves it to the end of cmds.
			comline += " " + odefile;

			comline = comline.trim();
			// Each pass turns a run of n spaces into ceil(n/2) spaces, so three passes flatten
			// runs of up to eight; such runs come from trailing spaces, as in "1 " followed by "
			// -newseed ".
			comline = comline.replaceAll("  "," ");
			comline = comline.replaceAll("  "," ");
			comline = comline.replaceAll("  "," ");
	
			String[] args = comline.split(" ");
			// Parsing the first token, the pool size, makes refresh fail with "Problem formulating
			// command line." unless it is integer text; the token is then dropped, so argsv holds
			// only the options and the .ode path.
			Integer N = new Integer(args[0]);
			N = (Integer)N;

			argsv = new String[args.length-1];
			for (int k=1;k<args.length;k++){
				argsv[k-1] = args[k];
			}
	
		} catch ( Exception err){
			throw new RuntimeException("Problem formulating command line.",err);
		}



		// Slots 2 to argsv.length take every argument but the last, and the final three slots take
		// -outfile, the prep path and the .ode file. Example: argsv ["-internset","1","m.ode"]
		// gives seven slots: program path, -qsets, -internset, 1, -outfile, prep path, m.ode.
		String[] cmds = new String[argsv.length + 4];//Room for the xpp path, -qsets, -outfile and its path.
		cmds[0] = ((XppBettyStorage)this.target).getXppPath();
		cmds[1] = "-qsets";		

		int k=0;
		int Ncmds = cmds.length;
		for (int j=0;j<argsv.length-1;j++){
			cmds[k+2] = argsv[j];
			k++;
		}

		//Generate a temporary file for the summary results.
		File prep = null;
		try {
			// Each refresh gets a new uniquely named prep file, removed when the JVM exits.
			prep = File.createTempFile("betty",".prep" );
			prep.deleteOnExit();
		} catch (Exception err){
			throw new RuntimeException("Unable to create prep file.",err);
		}

		cmds[Ncmds-3] = "-outfile";
		String preppath = prep.getAbsolutePath();
		if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
			try{
				preppath = cygpath(preppath);
			} catch(Exception err){
				throw new RuntimeException("Problem determining cygpath.",err);
			}
		}
		cmds[Ncmds-2] = preppath;
		cmds[Ncmds-1] = argsv[argsv.length - 1];

	
		System.out.println("Running the qsets query thread!");	
		// runXPPCMDS blocks until the process exits, so the query has finished writing the prep
		// file before it is opened below.
		this.runXPPCMDS(cmds);

		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(prep));
		} catch (Exception err){
			throw new RuntimeException("Unable to open file for reading.",err);
		}



		String strLine=null;
		Vector StatInt = new Vector();
		Vector setnames = new Vector();
		String[] parts;

		// The old set list is cleared before the first line is read, so a read error leaves only
		// the sets parsed up to that point.
		try {
			((XppBettyStorage)target).clearInternalSets();

			/*
				Each non-comment line of the prep file holds the set name,
				its use flag and a description of what the set does.
			*/
			while ((strLine = r.readLine()) != null){
				strLine = strLine.trim();
				if (!strLine.startsWith("#") ){
					// Fields are split on single spaces. For "fix 1 holds x fixed" the set fix is
					// marked used and its description becomes " holds x fixed", with a leading
					// space; a line without a second field, an empty one included, fails and is
					// reported as an error reading the prep file.
					parts = strLine.split(" ");
					Boolean use = new Boolean(false);
					// Only "1" marks a set as used; the flag is stored as the text "true" or
					// "false", the form doBatch reads back with new Boolean.
					if (parts[1].equalsIgnoreCase("1")){
						use = new Boolean(true);
					}
					String does="";
					for (int j=2;j<parts.length;j++){
						does = does + " "  + parts[j];
					}
					((XppBettyStorage)target).addInternalSet(parts[0]);
					((XppBettyStorage)target).setIsUsed(parts[0],use.toString());
					((XppBettyStorage)target).setSetDoes(parts[0],does);
				}
			}
			try {
				r.close();
			} catch (Exception err){
				//Do nothing.
			}

		} catch (Exception err){
			throw new RuntimeException("Error reading file " + prep.getAbsolutePath() + ".",err);
		} finally {
			if (r != null) {
				try { r.close(); } catch (Exception err){}
			}
		}

		// Every set in the new list starts as not complete; doBatch workers later mark the ones
		// they run.
		Vector sets = ((XppBettyStorage)target).getInternalSets();
		for (int j=0;j<sets.size();j++){
			String setname = (String)sets.get(j);
			((XppBettyStorage)target).setIsComplete(setname,"false");
		}
		
	}





	/**
	 * Slots 0 to 5 hold the program path, -internset 0, -silent and -uset with the set name, and
	 * argument k goes to slot k+6. Example: set "fix" with argsv ["-newseed","m.ode"] gives
	 * program path, -internset, 0, -silent, -uset, fix, -newseed, m.ode.
	 */
	public String[] prepXPPCMDS(String setname, String[] argsv){
		String[] cmds=null;

		//+6 for the xpp path, -internset 0, -silent and -uset with the set name.
		 cmds = new String[argsv.length+6];
	        cmds[0] = ((XppBettyStorage)this.target).getXppPath();
	        cmds[1] = "-internset";
	        cmds[2] = "0";
		cmds[3] = "-silent";
		cmds[4] = "-uset";
		for (int k=0;k<argsv.length;k++){

			// A -uset or -rset in argsv is skipped together with the value after it, so the only
			// set named to the program is the one in slot 5; doBatch adds neither option itself.
			if ( argsv[k].equalsIgnoreCase("-uset") ) {
				k++;
			} else if ( argsv[k].equalsIgnoreCase("-rset") ) {
				k++;
			} else {
				cmds[k+6] = argsv[k];
			}

		}	
		cmds[5] = setname;

		return cmds;
	}


	/**
	 * Reads a child process's stdout or stderr to the end on its own thread, so the process cannot
	 * stall on a full pipe; it echoes each line unless quiet and keeps the last one.
	 */
	public class MyStreamGobbler extends Thread{

		private InputStream is;
		private String type;
		private String lastval;
		private boolean isQuiet;


		public MyStreamGobbler(InputStream is, String type){

			this.is = is;
			this.type = type;
			lastval = null;
			isQuiet = false;
	
		}

		public void setQuiet(boolean quiet){
			this.isQuiet = quiet;
		}


		public boolean isQuiet(){
			return isQuiet;
		}

		public String getLastVal(){
			return lastval;
		}

		@Override
		public void run(){

			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				isr  = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null){
					if ( !this.isQuiet() ) {
				
						System.out.println("Betty (" + type + ")--->" + line);
					}
					// Only the last line is kept; cygpath relies on this because the cygpath
					// program prints the converted path as its output.
					lastval = line;
				}
			} catch ( Exception err ){
				throw new RuntimeException("Problem processing " + type + " stream.",err);
			} finally { 
				// If the reader was never built, br is null and close throws, which the empty
				// catch absorbs.
				try {
					br.close();
				} catch (Exception err) {
					//Do nothing.
				}
				try {
					isr.close();
				} catch (Exception err){
					//do nothing.
				}
			}
		}
	}

	/**
	 * Off Windows the path comes back unchanged; on Windows it is replaced by the last line the
	 * cygpath program printed, or by null if it printed nothing.
	 */
	public String cygpath(String path){
		if ( isWindows() ) {
			try {
				String[] cmds = {"cygpath",path};
		        	Runtime rt = Runtime.getRuntime();
				Process proc = rt.exec(cmds);


	                	MyStreamGobbler errorGobbler = new MyStreamGobbler(proc.getErrorStream(), "ERROR");
		                MyStreamGobbler outputGobbler = new MyStreamGobbler(proc.getInputStream(), "OUTPUT");

				errorGobbler.setQuiet(true);
				outputGobbler.setQuiet(true);
		
				errorGobbler.start();
		                outputGobbler.start();
			
		
				int exitVal = proc.waitFor();
				// Process exit alone does not mean the output thread has read everything, so
				// joining it makes sure lastval holds the final line and is visible here.
				outputGobbler.join();
				path = outputGobbler.getLastVal();

			} catch ( Exception err ){
		        	throw new RuntimeException("Unable to execute XPPAUT.",err);
		        }
		}


		return path;

	}

	/**
		Methods for controlling the batcher.
	*/
	public boolean isRunning(){
		return isrunning;
	}

	/** While paused, no further set is started; the runs under way go on. */
	public void setShouldPause(boolean pause){
		shouldpause = pause;
	}

	/** Starts no further set of the batch; the runs under way finish. */
	public void setShouldStop(boolean stop){
		shouldstop = stop;
	}

	
	/**
	 * Runs on the caller's thread until every set has been started or the batch is stopped, then
	 * returns after starting a watcher thread; isrunning stays true until the watcher sees every
	 * worker end, so refresh and a second doBatch are refused until then.
	 */
	public void doBatch(){


		if ( isrunning ){
			return;
		}	

		isrunning=true;
		String[] argsv = null;
		// The flags are cleared only after the running check, so a stop or pause requested before
		// this call has no effect on the new batch.
		shouldstop=false;
		shouldpause=false;

		try {
			//Setup arguments.
			String comline = "";
			String setfile = ((XppBettyStorage)target).getXppSetFile();
			if (setfile != null && setfile.length()>0) {
				if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
					try{
						setfile = cygpath(setfile);
					} catch(Exception err){
						throw new RuntimeException("Problem determining cygpath.",err);
					}
				}
				comline += " -setfile " + setfile;
			}

			String includefile = ((XppBettyStorage)target).getXppIncludeFile();
			if (includefile != null && includefile.length()>0) {
				if ( ((XppBettyStorage)target).getXppVM().equalsIgnoreCase("cygwin") ){
					try{
						includefile = cygpath(includefile);
					} catch(Exception err){
						throw new RuntimeException("Problem determining cygpath.",err);
					}
				}
				comline += " -include " + includefile;
			}



			String icfile = ((XppBettyStorage)target).getXppICFile();
			if (icfile != null && icfile.length()>0) {
				// icfile, parfile and outfile go through cygpath without the VM check used for the
				// set and include files; cygpath still changes them only on Windows.
				try{
					icfile = cygpath(icfile);
				} catch(Exception err){
					throw new RuntimeException("Problem determining cygpath.",err);
				}
				comline += " -icfile " + icfile;
			}

			String parfile = ((XppBettyStorage)target).getXppParFile();
			if (parfile != null && parfile.length()>0) {
				try{
					parfile = cygpath(parfile);
				} catch(Exception err){
					throw new RuntimeException("Problem determining cygpath.",err);
				}
	
				comline += " -parfile " + parfile;
			}

			String outfile = ((XppBettyStorage)target).getXppOutFile();
			if (outfile != null && outfile.length()>0) {
				try{
					outfile = cygpath(outfile);
				} catch(Exception err){
					throw new RuntimeException("Problem determining cygpath.",err);
				}
				comline += " -outfile " + outfile;
			}


			String donewseed = ((XppBettyStorage)target).getXppNewseed();
			if (donewseed.equalsIgnoreCase("true") || donewseed.equalsIgnoreCase("1")){
				comline += " -newseed ";
			}


			String odefile = ((XppBettyStorage)target).getOdeFile();
			if (odefile == null) {
				throw new RuntimeException("Can't update from empty .ode file.");
			}

			// Unlike in refresh, the .ode path is neither checked nor translated, and no pool size
			// token or -internset option is added; prepXPPCMDS supplies -internset 0 for each set.
			comline += " " + odefile;

			comline = comline.trim();
			int d = comline.length();
			// The replacement repeats until the length stops changing, so runs of any length end
			// as single spaces.
			comline = comline.replaceAll("  "," ");
			while ( comline.length() != d ){
				d = comline.length();
				comline = comline.replaceAll("  "," ");
			}

			String[] args = comline.split(" ");
			
			argsv = new String[args.length];
			for (int k=0;k<args.length;k++){
				argsv[k] = args[k];
			}

		} catch ( Exception err){
			// isrunning is reset on each failure path before the throw, so a later call is not
			// refused.
			isrunning=false;
			throw new RuntimeException("Problem formulating command line.",err);
		}


		Vector sets2run = new Vector();
		Vector shouldrun = new Vector();
		int jtd=0;
		Vector internalSets = ((XppBettyStorage)target).getInternalSets();
		int j,k,m;
		// Every internal set gets an entry, so sets2run and shouldrun stay index-aligned; only
		// used sets count toward Jobs2Do.
		for (k=0;k<internalSets.size(); k++){
			String setname = (String)internalSets.get(k);
			// new Boolean(String) is true only for "true" in any case, so a stored "1" or null
			// counts as unused.
			Boolean use = new Boolean( ((XppBettyStorage)target).getIsUsed(setname) );
			if ( use.booleanValue() ){
				shouldrun.add("1");	
				sets2run.add(setname);
				jtd++;
			} else {
				shouldrun.add("0");
				sets2run.add(setname);
			}	
		}

		final int Jobs2Do = jtd;	
		
                
		XppBettyProgressEvent ev2 = new XppBettyProgressEvent((XppBettyStorage)this.target,0, 0,Jobs2Do,0L);
		for (j=0;j<this.progressListeners.size();j++){
			XppBettyProgressListener listener = (XppBettyProgressListener)this.progressListeners.get(j);
			listener.actionPerformed(ev2);
		}


		// The pool size must be integer text. A NumberFormatException is passed on to the caller.
		String threadPoolSize = ((XppBettyStorage)target).getThreadPoolSize();
		Integer v;
		try {
			v = new Integer(threadPoolSize);
		} catch (NumberFormatException err){
			isrunning=false;
			throw err;
		}
		// pool_size caps the number of set processes running at once; with 0 or less the wait
		// below never finds a free slot and ends only when stop is set.
		this.pool_size = v.intValue();
		this.completed = 0;

	
		this.N = shouldrun.size();
		this.threads_in_use = 0;
                Thread th;
		// Elapsed times in all later events are measured from here.
		this.startMillis = System.currentTimeMillis();

                for (j=0;j<N;j++){
			if ( shouldstop ){
				XppBettyProgressEvent ev3 = new XppBettyProgressEvent((XppBettyStorage)this.target,2);
				for (m=0;m<this.progressListeners.size();m++){
					XppBettyProgressListener listener = (XppBettyProgressListener)this.progressListeners.get(m);
					listener.actionPerformed(ev3);
				}
				break;
			}
			// The wait comes before the use check, so an unused set also waits for a free slot and
			// for a resume. Polling every 100 ms, a pause sends about ten pause events a second
			// carrying the current completed count.
			while(  threads_in_use >= pool_size  || shouldpause ){
				try { 
					Thread.sleep(100);
				} catch (Exception err){ 
					throw new RuntimeException("Unable to sleep thread.",err);
				}
				if ( shouldpause ){
					long TIME_SPENT_COPYING = System.currentTimeMillis() - startMillis;
					XppBettyProgressEvent ev3 = new XppBettyProgressEvent((XppBettyStorage)this.target,1, completed,Jobs2Do,TIME_SPENT_COPYING);
					for (m=0;m<this.progressListeners.size();m++){
						XppBettyProgressListener listener = (XppBettyProgressListener)this.progressListeners.get(m);
						listener.actionPerformed(ev3);
					}

				}

				if (this.shouldstop){
					XppBettyProgressEvent ev4 = new XppBettyProgressEvent((XppBettyStorage)this.target,2);
					for (m=0;m<this.progressListeners.size();m++){
						XppBettyProgressListener listener = (XppBettyProgressListener)this.progressListeners.get(m);
						listener.actionPerformed(ev4);
					}
					break;
				}

			}

			// Stopping only ends the launch loop; processes already started keep running, and the
			// watcher below still waits for them.
			if (this.shouldstop){

				XppBettyProgressEvent ev5 = new XppBettyProgressEvent((XppBettyStorage)this.target,2);
				for (m=0;m<this.progressListeners.size();m++){
					XppBettyProgressListener listener = (XppBettyProgressListener)this.progressListeners.get(m);
					listener.actionPerformed(ev5);
				}
				break;
			}

			if ( ((String)shouldrun.get(j)).equals("1") ){
				synchronized(this){
					// The count is raised here, before the thread starts, so the next pass of the
					// wait loop already sees this slot as taken.
					this.threads_in_use++;
				}
		  		final String setname = (String)sets2run.get(j);
				final String[] xppcmd = this.prepXPPCMDS(setname,argsv);
				th=new Thread(new Runnable(){

					public void run(){

						System.out.println("Betty---> Running XPPAUT on set " + setname + "...");
		                		// Blocks this worker until its XPPAUT process exits.
		                		runXPPCMDS(xppcmd);
						final int done;
						synchronized(XppBettyTransferAgent.this){
							// done keeps this worker's own count for the log line; the event below
							// reads the shared completed again and may show a larger number if
							// other workers finished in between.
							done = ++completed;
						}
						((XppBettyStorage)target).setIsComplete(setname,"true");
						System.out.println("Betty---> Completed " + done + "/" + Jobs2Do + " jobs!");
						synchronized(XppBettyTransferAgent.this){
							// Lowering the count frees a slot for the launch loop and, once it
							// reaches 0, lets the watcher finish.
							threads_in_use--;
						}
					
						long TIME_SPENT_COPYING = System.currentTimeMillis() - startMillis;
						XppBettyProgressEvent ev6 = new XppBettyProgressEvent((XppBettyStorage)target,4, completed,Jobs2Do,TIME_SPENT_COPYING);
						for (int m=0;m<progressListeners.size();m++){
							XppBettyProgressListener listener = (XppBettyProgressListener)progressListeners.get(m);
							listener.actionPerformed(ev6);
						}
					}
				});

				th.start();
			}
		}

		// The watcher polls every 100 ms until no worker is left, then clears isrunning and sends
		// the final event with the completed count and elapsed time; with no used set it finishes
		// almost at once.
		th = new Thread(new Runnable(){
			public void run(){

				while(threads_in_use > 0){
					isrunning=true;
					try {
						Thread.sleep(100);
					} catch (Exception err){
						throw new RuntimeException("Unable to sleep thread.",err);
					}
				}

				long TIME_SPENT_COPYING = System.currentTimeMillis() - startMillis;
				String timeStr = formatTime(TIME_SPENT_COPYING);
			
				isrunning=false;	

		        	XppBettyProgressEvent ev7 = new XppBettyProgressEvent((XppBettyStorage)target,5, completed,Jobs2Do,TIME_SPENT_COPYING);
				for (int m=0;m<progressListeners.size();m++){
					XppBettyProgressListener listener = (XppBettyProgressListener)progressListeners.get(m);
					listener.actionPerformed(ev7);
        			}

			}
		});
		th.start();
	}


	/**
	 * Formats milliseconds as hours and minutes, minutes and seconds, or seconds alone, dropping
	 * the smallest unit once a larger one is shown. Example: 3,725,000 ms gives 1h:2m, 125,000 ms
	 * gives 2m:5s and 42,000 ms gives 42s.
	 */
	protected String formatTime(long ETA){

		int seconds = (int) (ETA / 1000 % 60);
                int minutes = (int) (ETA / 1000 / 60);
                int hours = minutes / 60;
		minutes = minutes % 60;

                String fmtETA  = "";
                if ( hours > 0 ){
                	fmtETA += hours + "h:";
                        fmtETA += minutes + "m";
                } else if ( minutes > 0 ){
                	fmtETA += minutes + "m:";
                        fmtETA += seconds + "s";
                } else {
                	fmtETA += seconds + "s";
                }

		return fmtETA;

	}




	/**
	 * Starts the process with both streams drained and blocks until it exits; the exit value is
	 * not checked and the reader threads are not joined, so output may still be printing after
	 * return.
	 */
	public void runXPPCMDS(String[] cmds){
		try {
		        Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(cmds);
		
			MyStreamGobbler outputGobbler = new MyStreamGobbler(proc.getInputStream(), "OUTPUT");
			MyStreamGobbler errorGobbler = new MyStreamGobbler(proc.getErrorStream(), "ERROR");

			errorGobbler.start();
			outputGobbler.start();

			int exitVal = proc.waitFor();

		} catch ( Exception err){
			throw new RuntimeException("Unable to execute XPPAUT.",err);
		}
	}

       	public static boolean isWindows() {
       		String OS = System.getProperty("os.name");
 		OS = OS.toLowerCase();
                // Any os.name that starts with "win" once lowercased counts as Windows.
                return (OS.startsWith ("win"));
       	}

	@Override
	public void transferStorageCommands(RepositoryStorage that){
		super.transferStorageCommands(that);		
		XppBettyStorage x = (XppBettyStorage)that;

		((XppBettyStorage)target).setThreadPoolSize( x.getThreadPoolSize() );
		((XppBettyStorage)target).setXppPath( x.getXppPath() );
		((XppBettyStorage)target).setOdeFile( x.getOdeFile() );

		((XppBettyStorage)target).setXppNewseed( x.getXppNewseed() );
		((XppBettyStorage)target).setXppSetFile( x.getXppSetFile() );
		((XppBettyStorage)target).setXppICFile( x.getXppICFile() );
		((XppBettyStorage)target).setXppParFile( x.getXppParFile() );
		((XppBettyStorage)target).setXppOutFile( x.getXppOutFile() );
		((XppBettyStorage)target).setXppInternset( x.getXppInternset() );
		((XppBettyStorage)target).setXppVM( x.getXppVM() );

		// The internal sets come first, so that the use flags below have sets to mark.
		((XppBettyStorage)target).clearInternalSets();
		Vector internal = x.getInternalSets();
		for (int k=0;k<internal.size();k++){
			String setname = (String)internal.get(k);
			((XppBettyStorage)target).addInternalSet(setname);
			((XppBettyStorage)target).setSetDoes(setname, x.getSetDoes(setname));
		}
		
		// Target's current -uset entries are removed one by one before the source's entries are
		// added.
		Vector sets = ((XppBettyStorage)target).getXppUSets();
		int j;
		if ( sets != null ){
			for (j=0;j<sets.size();j++){
				((XppBettyStorage)target).removeXppUSet((String)sets.get(j));
			}
		}
		
		sets = x.getXppUSets();
		if ( sets != null ){
			for (j=0;j<sets.size();j++){
				((XppBettyStorage)target).addXppUSet((String)sets.get(j));
			}
		}
		

		sets = ((XppBettyStorage)target).getXppRSets();
		if ( sets != null ){
			for (j=0;j<sets.size();j++){
				((XppBettyStorage)target).removeXppRSet((String)sets.get(j));
			}
		}
		
		sets = x.getXppRSets();
		if ( sets != null ){
			for (j=0;j<sets.size();j++){
				((XppBettyStorage)target).addXppRSet((String)sets.get(j));
			}
		}

		((XppBettyStorage)target).setXppIncludeFile( x.getXppIncludeFile() );

	}


}
