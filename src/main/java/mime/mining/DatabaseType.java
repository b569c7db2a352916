package mime.mining;

/**
 * Art der Datenbank; nur Episoden-Datenbanken melden einen eigenen Typ.
 */
public enum DatabaseType {
	TRANSACTIONDATABASE, EPISODEDATABASE
}
