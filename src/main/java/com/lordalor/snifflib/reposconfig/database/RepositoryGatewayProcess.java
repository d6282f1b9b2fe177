package com.lordalor.snifflib.reposconfig.database;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The base of command-line gateways to repositories: a command line "[-option value]... command
 * [argument]..." arrives as process(options, command, arguments); subclasses handle their commands
 * and pass the rest on to this class, which knows "help". Options -config (a ReposConfig class)
 * and -repos (a repository) default to getDefaultConfig() and getDefaultRepository().
 */
public class RepositoryGatewayProcess {

	/** Handles "help"; any other command is unknown here. */
	public void process(Vector options, String command, Vector args){
		// A null command throws NullPointerException; options and args are not read here.
		if(command.equals("help")){
			processHelpCommand();
		}else{
			// commands() is the overridden one, so the message lists every command of the subclass
			// chain, not just "help".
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
		// LinkedHashSet keeps insertion order, so subclasses that add to this set list theirs
		// after "help".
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
		// null means there is no default, so -config is required unless a subclass overrides this.
		return null;
	}

	/** The repository used without -repos. */
	public String getDefaultRepository(){
		return "default";
	}
}
