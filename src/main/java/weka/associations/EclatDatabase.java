package weka.associations;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import weka.core.FastVector;
import weka.core.Instances;

/**
 * Vertical database mapping each attribute index to the set of instance indices where its value is
 * positive, plus the itemset that this database is conditioned on.
 */
public class EclatDatabase {

	private Map<Integer,Set<Integer>> tidlists;
	Set<Integer> itemset;
	private int minSupport;

	/*
	 * This function converts the instances in a standard format vertical
	 * database.
	 */
	public EclatDatabase(Instances instances, double minSupport) throws Exception {
		if ((minSupport <= 0) || (minSupport > 1)){
			throw new Exception("Illegal minimal support: "+minSupport);}
		// ceil rounds a fractional count up
		this.minSupport = (int) Math.ceil(instances.numInstances() * minSupport);
		itemset = new TreeSet<Integer>();
		tidlists=new TreeMap<Integer,Set<Integer>>();
		
		// transpose here
		for (int i = 0; i < instances.numAttributes(); i++) {
			Set<Integer> list = new TreeSet<Integer>();
			tidlists.put(i, list);
		}
		for (int i = 0; i < instances.numInstances(); i++) {
			for (int j = 0; j < instances.numAttributes(); j++) {
				// An item counts as present in an instance only when its value is greater than
				// zero.
				if (instances.instance(i).value(j) > 0) { // TODO check value
															// presence, not
															// size
					tidlists.get(j).add(i);
				}
			}
		}
		
		// prune at minimal support
		for (int i = tidlists.size() - 1; i >= 0; i--) {
			if (tidlists.get(i).size() < this.minSupport){
				 tidlists.remove(i);}
				
		}
	}

	/*
	 * This private constructor is used to store a support restricted copy of an
	 * item set projected tid-list.
	 */
	private EclatDatabase(Map<Integer,Set<Integer>> tidlists, Set<Integer> itemset,
			int minSupport) {
		this.tidlists = tidlists;
		this.itemset = itemset;
		this.minSupport = minSupport;
	}

	public Map<Integer,Set<Integer>> getTIdLists() {
		return tidlists;
	}

	public Set<Integer> getItemSet() {
		return itemset;
	}

	public FastVector[] callEclat(){
		Vector<Set<Integer>> vec = Eclat();
		FastVector[] ret = new FastVector[vec.size()];
		for (int i=0;i<vec.size();i++)
			ret[i]=Utility.SetToFastVector(vec.get(i));
		return ret;
	}
	
	/*
	 * This method implements the Eclat algorithm to create all frequent item
	 * sets. Eclat performs a top-down recursive depth first search.
	 */
	private Vector<Set<Integer>> Eclat() {
		Vector<Set<Integer>> freq_itemsets = new Vector<Set<Integer>>();
		// Keys come from a TreeMap, so they ascend. Each item is extended only with larger items,
		// so no itemset is produced twice.
		for (Integer item: tidlists.keySet()) {
			EclatDatabase conditional_db = conditional_database(item);
			freq_itemsets.add(conditional_db.getItemSet());
			// recurse if conditional database is not empty
			if (conditional_db.getTIdLists().size() > 0) {
				// The results come in depth-first order: each itemset is followed by all of its
				// supersets.
				Utility.addList(freq_itemsets, conditional_db.Eclat());
			}
		}
		return freq_itemsets;
	}

	/*
	 * Builds the conditional database of the given item: its tid-list is
	 * intersected with those of all following items, and only the items that
	 * still reach the minimum support are kept.
	 */
	public EclatDatabase conditional_database(Integer item) {
		Set<Integer> mutualTIdSet = tidlists.get(item);
		Map<Integer, Set<Integer>> newTIdLists = new TreeMap<Integer,Set<Integer>>();
		/* skip all items up to and including the given item */
		//get iterator on key set in the correct order
		Iterator<Integer> iterator=(new TreeSet<Integer>(tidlists.keySet())).iterator();
		Integer tmpItem=iterator.next();
		// The loop stops once the given item is consumed, so only later items remain.
		while (!tmpItem.equals(item)){
			tmpItem=iterator.next();
		}
		while (iterator.hasNext()) {
			Integer nextItem = iterator.next();
			// The support of the itemset extended by nextItem equals the size of this
			// intersection.
			Set<Integer> newTIds = Utility.intersectSets(mutualTIdSet, tidlists.get(nextItem));
			if (newTIds.size() >= minSupport) {
				newTIdLists.put(nextItem, newTIds);
			}
		}
		Set<Integer> newItemSet = new TreeSet<Integer>(itemset);
		newItemSet.add(item);
		return new EclatDatabase(newTIdLists, newItemSet, minSupport);
	}

}
