package com.lordalor.snifflib.reposconfig.database;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The base of command-line gateways to repositories. A command line is "[-option value]...
 * command [argument]...": process(String[]) splits it and hands it to process(options, command,
 * arguments), which subclasses extend with their commands and pass on to this class for "help".
 * Options -config (a ReposConfig class) and -repos (a repository) default to getDefaultConfig()
 * and getDefaultRepository().
 */
public class RepositoryGatewayProcess {

	/** Splits a command line into options, command and arguments and processes it. */
	public void process(String[] argv){
		Vector options = new Vector();
		int j = 0;
		while(j + 1 < argv.length && argv[j].startsWith("-")){
			options.add(argv[j]);
			options.add(argv[j + 1]);
			j = j + 2;
		}
		String command = j < argv.length ? argv[j] : "help";
		Vector args = new Vector();
		for(j = j + 1; j < argv.length; j++){
			args.add(argv[j]);
		}
		process(options, command, args);
	}

	/** Handles "help"; any other command is unknown here. */
	public void process(Vector options, String command, Vector args){
		if(command.equals("help")){
			processHelpCommand();
		}else{
			throw new RuntimeException("Unknown command " + command + ". Commands: " + commands() + ".");
		}
	}

	public void processHelpCommand(){
		System.out.println("Usage: <gatewaycmd> [-config configclass] [-repos repository] command [arguments]");
		System.out.println("        help: Print this message.");
		System.out.println("");
	}

	/** The command names, in the order they are listed; subclasses add theirs. */
	public HashSet commands(){
		LinkedHashSet out = new LinkedHashSet();
		out.add("help");
		return out;
	}

	/** The config classes the gateway serves; subclasses add theirs. */
	public Set providesConfigs(){
		return new LinkedHashSet();
	}

	/** The config class used without -config; none here. */
	public Class getDefaultConfig(){
		return null;
	}

	/** The repository used without -repos. */
	public String getDefaultRepository(){
		return "default";
	}
}
