package weka.associations;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import weka.core.FastVector;
import weka.core.Instances;

/**
 * Class with some utility functions for library related things. It contains:
 *
 * - toFile(...) 	to write output to files
 * - buildSet(...)	to easily create a TreeSet of Integers
 * - intersectSets(...)	to calculate the intersection of sets
 * - diffSets(...)		to calculate the difference of sets
 * - addList(...)		to append on Vector to another
 * - makeTidlists(...)	to create tidlists from an Instances object
 * - SetToFastVector(...)	to convert a Set<Integer> to a FastVector
 *
 */
public class Utility {

	/**
	 * 
	 * @param filename				The name of the file to write to.
	 * @param content				The string to write to that file
	 * @throws IOException			In case something goes wrong
	 */
	public static void toFile(String filename, String content) throws IOException {
		FileWriter fw  = new FileWriter(filename);
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(content);
		// Closing the BufferedWriter flushes the content before the underlying writer is closed.
		bw.close();
		fw.close();
	}

	/**
	 * Method that safely removes a file
	 *
	 * @param file				The name of the file to remove
	 * @throws IOException
	 */
	public static void deleteFile(String file) throws IOException {
		File file_pointer = new File(file);
		// The boolean result of delete is ignored, so a missing file raises no error.
		file_pointer.delete();
	}

	/**
	 * Utility method to create a TreeSet of Integers from an array of Integers
	 * @param data				The array to turn into the set
	 * @return The set
	 */
	public static Set<Integer> buildSet(Integer data[]) {

		Set<Integer> set = new TreeSet<Integer>();
		for (int i=0; i<data.length; i++) {
			set.add(data[i]);
		}
		return set;
	}

	/**
	 * Utility method to create the intersection of two TreeSet<Integer>
	 * @param s1				The first set
	 * @param s2				The second set
	 * @return The intersection set
	 */
	public static Set<Integer> intersectSets(Set<Integer> s1, Set<Integer> s2) {

		// This is a merge walk: both sets must iterate in ascending order, as a TreeSet does. cur
		// starts at -1, so ids are expected to be 0 or above. For example, {1,3,5} and {3,4,5}
		// give {3,5}.
		Set<Integer> intersection = new TreeSet<Integer>();

		Iterator<Integer> i1 = s1.iterator();
		Iterator<Integer> i2 = s2.iterator();
		// Current element from s2.
		int cur  = -1;

		while (i1.hasNext()) {
			// Current element from s1..
			int c1 = i1.next();
			// While there are still elements in s2 and the current
			// element in s2 is smaller.
			while (i2.hasNext() && (c1 > cur) ) {
				// s2 advances only while its element is smaller, so each set is walked once.
				cur  = i2.next();
			}
			// The element occurs in both sets.
			if( c1 == cur ) {
				intersection.add(c1);
			}
		}
		return intersection;
	}

	/**
	 * Utility function to calculate the difference of two TreeSet<Integer>.
	 * The elements of s2 are removed from s1 in place.
	 * @param s1				The first set
	 * @param s2				The second set
	 */
	public static void diffSets(Set<Integer> s1, Set<Integer> s2) {

		Iterator<Integer> i1 = s1.iterator();
		Iterator<Integer> i2 = s2.iterator();
		// Current element from s2.
		int cur  = -1;

		while (i1.hasNext()) {
			// Current element from s1..
			int c1 = i1.next();
			// While there are still elements in s2 and the current
			// element in s2 is smaller.
			while (i2.hasNext() && (c1 > cur) ) {
				cur  = i2.next();
			}
			// Remove this element if it is in 's2'
			if( c1 == cur ) {
				// Removing through the iterator lets s1 shrink during the walk. s2 must be a
				// different set.
				i1.remove();
			}
		}
	}

	/**
	 * Adding two Vector<Set> objects to one such Vector<Set>.
	 *
	 * @param v1		Storage location for new merged Vector<Set> objects.
	 * @param v2		One list to be added.
	 *
	 */
	public static void addList(Vector<Set<Integer>> v1, Vector<Set<Integer>> v2) {
		for(int i = 0; i < v2.size(); i++) {
			v1.add(v2.get(i));
		}
	}

	/**
	 * Method to build Tidlists
	 *
	 * @param instances		The instances we will build a map for.
	 */
	public static DBTidlists makeTidlists(Instances instances) {
		Map<Integer,Set<Integer>> tidlists = new TreeMap<Integer,Set<Integer>>();
		for (int j = 0; j < instances.numAttributes(); j++) {
			TreeSet<Integer> tidlist = new TreeSet<Integer>();
			tidlists.put(j,tidlist);
		}

		// Now we create a buffer with all transactions for faster processing.
		Map<Integer,Integer> sizes = new TreeMap<Integer,Integer>();
		for (int i = 0; i < instances.numInstances(); i++) {
			int size = 0;
			for (int j = 0; j < instances.numAttributes(); j++) {
				// If this attribute can be present, we check if it is.
				if (instances.instance(i).value(j) > 0) {
					// A transaction index is added to each attribute whose value is above 0.
					tidlists.get(j).add(i);
					size++;
				}
			}
			// The size is the number of present attributes. For example, values {0,1,1} give 2.
			sizes.put(i,size);
		}
		return new DBTidlists(sizes,tidlists);
	}

	/**
	 * Method to return a FastVector which holds the items from the set
	 *
	 * @param set		TreeSet of Integers to be turned into a FastVector
	 * @return The FastVector with the Integers from 'set'.
	 */
	public static FastVector SetToFastVector(Set<Integer> set) {
		FastVector fv = new FastVector(set.size());
		for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
			fv.addElement(it.next());
		}
		return fv;
	}

	/**
	 * Class to hold the two items we need for the CMAR/CBA algorithms
	 *
	 */
	public static class DBTidlists {
		public Map<Integer,Integer> sizes;
		public Map<Integer,Set<Integer>> tidlists;

		public DBTidlists(Map<Integer,Integer> new_sizes, Map<Integer,Set<Integer>> new_tidlists) {
			sizes = new_sizes;
			tidlists = new_tidlists;
		}
	}
}
