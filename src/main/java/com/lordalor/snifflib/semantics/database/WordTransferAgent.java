package com.lordalor.snifflib.semantics.database;

import com.lordalor.snifflib.reposconfig.database.RepositoryStorage;
import com.lordalor.snifflib.reposconfig.database.RepositoryStorageTransferAgent;

import java.util.Vector;

/**
 * Copies a stored word into its target: the header, the name, then the parts of speech, which
 * replace the target's own. Both the source and the target must be WordStorage, or the casts
 * throw ClassCastException.
 */
public class WordTransferAgent extends RepositoryStorageTransferAgent{

	public WordTransferAgent(RepositoryStorage storage){
		super(storage);
	}

	public void transferStorageCommands(RepositoryStorage that){
		// The base agent transfers the header first.
		super.transferStorageCommands(that);
		WordStorage from = (WordStorage)that;
		WordStorage to = (WordStorage)target;
		to.setName(from.getName());
		Vector parts = from.getPartsOfSpeech();
		// Clearing first makes the target hold exactly the source's parts, with none of its own
		// merged in.
		to.clearAll();
		for(int j=0;j<parts.size();j++){
			to.addPartOfSpeech((String)parts.get(j));
		}
	}
}
