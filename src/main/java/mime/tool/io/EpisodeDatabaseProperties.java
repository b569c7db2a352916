/*
 * Adds the timestamp flag and the window size to the base database settings for equality, hashing
 * and XML persistence, and builds an EpisodeDb from them. The delegate passes the seven fields in
 * the order of the constructor's parameters.
 */
package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.util.LinkedList;

import mime.mining.EpisodeDb;
import mime.mining.TransactionDb;

/**
 * Properties of an episode database: the base ones, timestamps and the window size.
 */
public class EpisodeDatabaseProperties extends DatabaseProperties {

	protected boolean timeStamps;
	protected int windowSize;

	public EpisodeDatabaseProperties(String filename, String namingFilename, String delimiter,
			TransactionReader transactionReader, NamingFileReader namingFileReader,
			boolean timeStamps, int windowSize) {
		super(filename, namingFilename, delimiter, transactionReader, namingFileReader);
		this.timeStamps = timeStamps;
		this.windowSize = windowSize;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof EpisodeDatabaseProperties) {
			EpisodeDatabaseProperties p = (EpisodeDatabaseProperties) o;
			// Equal objects here also get equal hash codes, because both extra fields enter the
			// hash as well.
			return super.equals(p) && timeStamps == p.timeStamps && windowSize == p.windowSize;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Mixes in the window size and then the flag as the lowest bit. For example, a base hash
		// of 10, window 4 and timestamps on give (310+4)*2+1 = 629.
		return (super.hashCode() * 31 + windowSize) * 2 + (timeStamps ? 1 : 0);
	}

	@Override
	public TransactionDb instantiateDb(LinkedList<String> exceptions) {
		return new EpisodeDb(filename, namingFilename, exceptions, timeStamps, windowSize,
				getTransactionReader(), getNamingFileReader());
	}

	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				EpisodeDatabaseProperties p = (EpisodeDatabaseProperties) oldInstance;
				return new Expression(p, EpisodeDatabaseProperties.class, "new", new Object[] { p.filename, p.namingFilename, p.delimiter, p.transactionReader, p.namingFileReader, p.timeStamps, p.windowSize });
			}
		};
	}
}
