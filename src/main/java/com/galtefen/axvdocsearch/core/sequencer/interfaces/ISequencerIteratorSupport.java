package com.galtefen.axvdocsearch.core.sequencer.interfaces;

/**
 * This interface is to be used by a Sequencer to support iteration and retrieve the object being iterated
 *
 */
public interface ISequencerIteratorSupport {

    /**
    * Retrieve the object on which it is iterating.
    * @return the object being iterated
    */
    public Object getIteratorObject();


    /**
     * Indicate if the iterator has a next element
     * @return true if the iterator has a next element, false if not
     * @throws Exception if the iteration fails
     */
     public boolean next() throws Exception ;
}
