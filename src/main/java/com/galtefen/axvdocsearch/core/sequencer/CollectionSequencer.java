/*
 * Pages through the caller's own collection by removing each batch from it on the following call,
 * so the collection shrinks as it is consumed. When the first element implements
 * ISequencerIteratorSupport, that object alone drives iteration and yields one item per call. An
 * empty result marks the end in both modes.
 */
package com.galtefen.axvdocsearch.core.sequencer;

import com.galtefen.axvdocsearch.core.sequencer.interfaces.ISequencerIteratorSupport;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Splits a collection into sequences of at most sequenceSize elements. When the
 * collection holds an ISequencerIteratorSupport, iteration is delegated to it
 * and each sequence contains one object.
 * 
 * <code>
 * CollectionSequencer sequencer = new CollectionSequencer(collection, DEFAULT_SEQUENCE_SIZE);
 * Collection sequence = sequencer.nextSequence();
 * while (!sequence.isEmpty()) {
 * 	// process sequence
 * 	sequence = sequencer.nextSequence();
 * }
 * </code>
 */
public class CollectionSequencer {

	public static final int DEFAULT_SEQUENCE_SIZE = 300;

	public static final int DEFAULT_SLEEP_BETWEEN_SEQUENCES = 100;

	protected static final Logger log = Logger.getLogger(CollectionSequencer.class);

	protected Collection cObject = null;

	protected int sequenceSize = DEFAULT_SEQUENCE_SIZE;

	/**
	 * Copy of the batch last returned, removed from cObject at the start of the next call.
	 */
	protected Collection lastSentSequence = null;

	protected ISequencerIteratorSupport iSequencerIteratorSupport = null;

	public CollectionSequencer(Collection cObject) {
		this.cObject = cObject;
	}

	public CollectionSequencer(Collection cObject, int sequenceSize) {
		this.cObject = cObject;
		this.sequenceSize = sequenceSize;
	}

	public Collection nextSequence() {
		Collection cSequence = new ArrayList();
		try {
			if (!isCollectionContentIterable()) {
				// removeAll drops every equal element, so with size 1 the collection [a, a, b]
				// yields [a] and then [b].
				if (lastSentSequence != null && !lastSentSequence.isEmpty()) {
					// remove objects previously processed !
					cObject.removeAll(lastSentSequence);
					lastSentSequence = null;
				}
				// The first sequenceSize elements in iteration order are taken; 700 elements with
				// size 300 give batches of 300, 300 and 100, then an empty one.
				if (cObject.size() > sequenceSize) {
					Iterator itObject = cObject.iterator();
					for (int count = 0; count < sequenceSize; count++) {
						cSequence.add(itObject.next());
					}
				} else {
					if (!cObject.isEmpty()) {
						cSequence.addAll(cObject);
					}
				}
				Thread.sleep(50);
				lastSentSequence = new ArrayList();
				lastSentSequence.addAll(cSequence);
			} else {
				// Taken once from the first element and cached; other elements are never visited.
				if (iSequencerIteratorSupport == null) {
					iSequencerIteratorSupport = (ISequencerIteratorSupport) cObject.iterator().next();
				}
				boolean hasNext = iSequencerIteratorSupport.next();
				if (hasNext) {
					cSequence.add(iSequencerIteratorSupport.getIteratorObject());
				}
			}
		} catch (Exception e) {
			// Any exception, an interrupted sleep included, is only logged, and whatever was
			// gathered so far is returned.
			log.error(e);
		}
		return cSequence;
	}

	/**
	 * True only for a non-empty collection whose first element implements
	 * ISequencerIteratorSupport; nextSequence checks it on every call.
	 */
	protected boolean isCollectionContentIterable() {
		boolean iterable = false;
		try {
			if (cObject != null && !cObject.isEmpty()) {
				Object firstObject = cObject.iterator().next();
				if (firstObject instanceof ISequencerIteratorSupport) {
					iterable = true;
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
		return iterable;
	}
}
