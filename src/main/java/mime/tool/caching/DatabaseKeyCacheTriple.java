/*
 * Keys a database cache entry by a file name, a configuration name and a Boolean long-format flag,
 * held in three Triple fields. Each field is reachable through both its getFirst-style getter and
 * a named getter.
 */
package mime.tool.caching;

import mime.tool.Triple;

public class DatabaseKeyCacheTriple extends Triple<String, String, Boolean> implements CacheDatabaseKey {

	public DatabaseKeyCacheTriple(String filename, String confname, Boolean longformat) {
		super(filename, confname, longformat);
	}

	@Override
	public String getFirst() {
		return first;
	}

	public String getFilename() {
		return first;
	}

	public void setFilename(String filename) {
		first = filename;
	}

	@Override
	public String getSecond() {
		return second;
	}

	public String getConfname() {
		return second;
	}

	public void setConfname(String confname) {
		second = confname;
	}

	@Override
	public Boolean getThird() {
		return third;
	}

	/**
	 * Returns the boxed Boolean as stored, which is null if the key was built with null.
	 */
	public Boolean getLongformat() {
		return third;
	}

	public void setLongformat(Boolean longformat) {
		third = longformat;
	}

}
