/*
 * Holds a text as an ordered list of tokens: plain words as Strings, Punctuation marks, and
 * LexicalQuery blanks that each name a part of speech. importFromString parses a string into these
 * tokens, with "<POS>[ ]" marking a blank. autoCompleteQuery fills a blank by asking the shared
 * WordStorageNameQuery for a word of that part of speech and putting that word's name in its
 * place. convertToQuery turns a word back into a blank, using the first part of speech stored for
 * it. asString renders the tokens as text that importFromString can read again. Methods taking j
 * index the current token list, so indexes from an earlier import are not valid after a new one.
 */
package com.lordalor.snifflib.semantics;

import com.lordalor.snifflib.semantics.database.WordStorage;
import com.lordalor.snifflib.semantics.database.WordStorageConnectivity;
import com.lordalor.snifflib.semantics.database.WordStorageNameQuery;

import java.util.Vector;


public class FillerText{

/**
 * Tokens in text order; each element is a String word, a LexicalQuery or a Punctuation, and
 * replacing a token never changes the list's length.
 */
private Vector objtext;
private WordStorageConnectivity connection;
/**
 * Shared by every lookup; each lookup restarts it with initialQuery before adding filters, so no
 * filter carries over between calls.
 */
private WordStorageNameQuery query;

		/**
		 * The connection's query is cast to WordStorageNameQuery, so a connection that gives
		 * another query type fails here.
		 */
		public FillerText(WordStorageConnectivity conn){
			objtext = new Vector();
			connection = conn;
			query = (WordStorageNameQuery) connection.getStorageNameQuery();
		}


		//Lexical query type.
		public class LexicalQuery{
			/**
			 * Part-of-speech abbreviation, as in PartsOfSpeech, used as the only filter when the
			 * blank is filled.
			 */
			private String POS;

			public LexicalQuery(String pos){
				POS = pos;
			}

			public String getPartOfSpeech(){
				return POS;
			}

			public void setPartOfSpeech(String pos){
				POS = pos;
			}
		}

		//Punctuation type
		public class Punctuation{
			/**
			 * The mark as written, e.g. "," or "?"; asString attaches it directly to the token
			 * before it.
			 */
			private String punct;

			public Punctuation(String p){
				punct = p;
			}

			public String getPunctuation(){
				return punct;
			}

			public void setPunctuation(String p){
				punct = p;
			}
		}

		/**
		 * Fills every blank in one pass; each fill puts a String in the same slot, so indexes stay
		 * valid and a filled slot is not revisited. A failed fill stops the pass, and blanks
		 * filled before it stay filled.
		 */
		public void autoCompleteAllQueries(){
			int j;
			Object next;
			for(j=0;j<objtext.size();j++){
				next = objtext.get(j);
				if(next instanceof LexicalQuery){
					autoCompleteQuery(j);
				}
			}
		}

		/**
		 * Fills the blank at j: it resets the query, keeps only words whose part of speech equals
		 * the blank's, draws one nickname with sampleWithReplacement, loads that storage and puts
		 * its name String in slot j. Throws if slot j is not a blank; with WordStorageNameSQLQuery
		 * an empty subset also throws.
		 */
		public void autoCompleteQuery(int j){
			Object next = objtext.get(j);
			if(! (next instanceof LexicalQuery) ){
				throw new RuntimeException("Term "+j+" is not lexical query.");
			}

			String POS = ((LexicalQuery)next).getPartOfSpeech();

			query.initialQuery();
			query.subsetByPartOfSpeech(POS);
			String solution_nickname = query.sampleWithReplacement();
			WordStorage stor = (WordStorage) connection.getStorage(solution_nickname);

			objtext.setElementAt( stor.getName(), j);

		}

		/**
		 * Only blanks can be retyped; the new part of speech takes effect at the next fill.
		 */
		public void changeQueryPartOfSpeech(int j, String pos){
			Object next = objtext.get(j);
			if(! (next instanceof LexicalQuery) ){
				throw new RuntimeException("Term "+j+" is not lexical query.");
			}

			LexicalQuery q = (LexicalQuery)next;
			q.setPartOfSpeech(pos);

		}

		/**
		 * Looks the word up by exact name and returns its stored parts of speech. Exactly one
		 * storage must match, so both a missing word (0 matches) and a repeated name (2 or more)
		 * throw.
		 */
		public Vector queryPartOfSpeech(String word){
			query.initialQuery();
			query.subsetByExactName(word);
			String[] nicknames = query.getNames();

			if(nicknames.length != 1){
				throw new RuntimeException("Exact match for word '"+word+"' not found. Found "+nicknames.length+" possible matches.");
			}


			String nn = nicknames[0];
			WordStorage stor = (WordStorage) connection.getStorage(nn);
			Vector out = stor.getPartsOfSpeech();
			return out;

		}

		/**
		 * Turns the word at j into a blank typed by the first part of speech stored for it, e.g.
		 * "fox" stored with [N, p] becomes a blank of type N. The token must be a word String with
		 * at least one stored part of speech.
		 */
		public void convertToQuery(int j){
			Object next = objtext.get(j);
			if(next instanceof LexicalQuery){
				throw new RuntimeException("Term is already a lexical query.");
			}

			String qword = (String) next;
			Vector parts = queryPartOfSpeech(qword);

			objtext.setElementAt(new LexicalQuery ((String)  parts.get(0) ),j);

		}

		/**
		 * Replaces the whole token list; earlier tokens and the indexes into them are discarded.
		 */
		public void importFromString(String in){
			objtext.clear();
			importFromStringWorker(in);
		}




		/**
		 * Parses recursively: it splits at the first blank, parses the text to its left, adds the
		 * blank, then parses the text to its right, so tokens come out in text order. E.g. "The
		 * <A>[  ] fox." gives "The", blank A, "fox", ".".
		 */
		private void importFromStringWorker(String in){
			//An embedded lexical query has the form <POS>[   ].
			int qidx1 = in.indexOf(">[");
			int pos1;
			int pos2;

			String part;
			String lexicalString;
			String POS;
			String leftString;
			String rightString;

			String[] parts;
			int j;
			if (qidx1 != -1){
				pos1 = qidx1;
				// Walks back from the '>' to the nearest '<'; the text between them becomes the
				// part of speech, and no '<' before it throws.
				while ( pos1 > -1 && in.charAt(pos1) != '<' ){
					pos1--;
				}

				if (pos1 == -1){
					throw new RuntimeException("Malformed embedded lexcial query detected: "+in);
				}

				pos2=qidx1+2;

				// Only spaces may stand between '[' and ']', so "<N>[ x ]" throws; this lets the
				// padded blanks that asString writes be read back.
				while( pos2 < in.length() && in.charAt(pos2)!=']'){
					if (in.charAt(pos2)!=' '){
						throw new RuntimeException("Malformed embedded lexcial query detected: "+in);
					}
					pos2++;
				}

				leftString = in.substring(0,pos1).trim();
				rightString = in.substring(pos2+1,in.length()).trim();
				lexicalString = in.substring(pos1,pos2+1).trim();
				// Trimmed, so "< N >[ ]" gives "N".
				POS = in.substring(pos1+1,qidx1).trim();

				importFromStringWorker(leftString);
				objtext.add(new LexicalQuery(POS));
				importFromStringWorker(rightString);

			}else{
				// Splits on single spaces; runs of spaces give empty parts, which the length check
				// drops. Newlines are not separators: trimming removes them only at a part's ends.
				parts = in.split(" ");
				for (j=0;j<parts.length;j++){
					part = parts[j].trim();
					if(part.length()>0){
						// Only one trailing mark is split off, tested in this order: "word," gives
						// "word" and ","; "word!?" gives "word!" and "?". A mark followed by a
						// closing quote stays in the word.
						if ( part.endsWith(".") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation("."));
						}else if ( part.endsWith(",") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation(","));
						}else if ( part.endsWith("?") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation("?"));
						}else if ( part.endsWith("!") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation("!"));
						}else if ( part.endsWith("...") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation("..."));
						}else if ( part.endsWith("-") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation("-"));
						}else if ( part.endsWith(";") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation(";"));
						}else if ( part.endsWith(":") ){
							objtext.add(part.substring(0,part.length()-1));
							objtext.add(new Punctuation(":"));
						}else{
							objtext.add(part);
						}
					}
				}

			}

			return;
		}

		public void show(){
			System.out.println(this.asString());
		}

		/**
		 * Joins tokens with single spaces; a punctuation mark first drops the space before it, so
		 * "fox", "." renders "fox. ". Blanks render as "<POS>[" plus fifteen spaces and "]". A
		 * nonempty result ends with a space.
		 */
		public String asString(){
			String out="";
			int j;
			Object next;
			String sym;
			LexicalQuery q;
			Punctuation p;

			for (j=0;j<objtext.size();j++){
				next = objtext.get(j);
				if(next instanceof String){
					out = out + (String) next;
					out = out + " ";
				}else if (next instanceof LexicalQuery){
					q = (LexicalQuery) next;
					sym = q.getPartOfSpeech();
					out = out + "<"+sym+">[               ]";
					out = out + " ";
				}else if (next instanceof Punctuation){

					p = (Punctuation) next;
					sym = p.getPunctuation();

					// Checked because a mark at the very start has no space before it to remove.
					if (out.endsWith(" ")){
						out = out.substring(0,out.length()-1);
					}

					out = out + sym;
					out = out + " ";
				}
			}

			return out;
		}



		/**
		 * The static methods from here on each return a fixed sample text, usable as input to
		 * importFromString.
		 */
		public static String jorgeBorges(){
			String out = new String("Time is the substance from which I am made. Time is a river which "+
			"carries me along, but I am the river; it is a tiger that devours me, but "+
			"I am the tiger; it is a fire that consumes me, but I am the fire.");
			return out;
		}

		public static String ewDijkstra(){
			String out = new String ("The fathers of the field had been pretty confusing: "+
			"John von Neumann speculated about computers and the human brain in "+
			"analogies sufficiently wild to be worthy of a medieval thinker, and "+
			"Alan Turing thought about criteria to settle the question of whether "+
			"machines can think, a question of which we now know that it is "+
			"about as relevant as the question of whether submarines can swim.");
			return out;
		}

		public static String robertCringely(){
			String out = new String("If the automobile had followed the same development cycle as the "+
			"computer, a Rolls-Royce would today cost $100, get a million miles per "+
			"gallon, and explode once a year, killing everyone inside.");
			return out;
		}

		public static String nowIsTheTime(){
			String out = new String("Now is the time for all good men to come to the aid of their country.");
			return out;
		}

		public static String theQuickBrownFox(){
			String out = new String("The quick brown fox jumps over the lazy dog.");
			return out;
		}

		public static String loremIpsum(){
			String out = new String("Lorem ipsum dolor sit amet, consectetur adipisicing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat. Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.");
			return out;
		}


		/**
		 * Lines are joined by "\n", which the import's space split keeps inside words.
		 */
		public static String ohFreddledGruntbuggly(){
			String out = new String("Oh freddled gruntbuggly thy micturations are to me\n"+
			"As plurdled gabbleblotchits on a lurgid bee.\n"+
			"Groop I implore thee my foonting turlingdromes\n"+
			"And hooptiously drangle me with crinkly bindlewurdles,\n"+
			"Or I will rend thee in the gobberwarts with my\n"+
			"blurglecruncheon, see if I don't!");
			return out;
		}

		/**
		 * Quotes stay attached to their words when imported, since only one trailing mark is split
		 * off and a closing quote is not one of the marks.
		 */
		public static String jabberwocky(){
			String out = new String("\'Twas brillig, and the slithy toves\n"+
				" Did gyre and gimble in the wabe;\n"+
				" All mimsy were the borogoves,\n"+
				" And the mome raths outgrabe.\n"+
				" \n"+
				" \"Beware the Jabberwock, my son!\n"+
				" The jaws that bite, the claws that catch!\n"+
				" Beware the Jubjub bird, and shun\n"+
				" The frumious Bandersnatch!\"\n"+
				" \n"+
				" He took his vorpal sword in hand:\n"+
				" Long time the manxome foe he sought-\n"+
				" So rested he by the Tumtum tree,\n"+
				" And stood awhile in thought.\n"+
"\n"+
				" And as in uffish thought he stood,\n"+
				" The Jabberwock, with eyes of flame,\n"+
				" Came whiffling through the tulgey wood,\n"+
				" And burbled as it came!\n"+
"\n"+
				" One, two! One, two! and through and through\n"+
				" The vorpal blade went snicker-snack!\n"+
				" He left it dead, and with its head\n"+
				" He went galumphing back.\n"+
"\n"+
				"\"And hast thou slain the Jabberwock?\n"+
				" Come to my arms, my beamish boy!\n"+
				" O frabjous day! Callooh! Callay!\"\n"+
				" He chortled in his joy.\n"+
"\n"+
				" \'Twas brillig, and the slithy toves\n"+
				" Did gyre and gimble in the wabe;\n"+
				" All mimsy were the borogoves,\n"+
				" And the mome raths outgrabe.");
			return out;
		}



}
