package com.galtefen.axvdocsearch.core.controllers.interfaces;

import com.galtefen.axvdocsearch.core.beans.CustomTag;
import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.Index;
import com.galtefen.axvdocsearch.core.beans.MoreLikeThisSource;
import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.core.beans.SearchElement;
import com.galtefen.axvdocsearch.core.engine.search.collector.beans.SearchIndexResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This interface should be implemented by any indexation engine that want to be
 * used by the search service.<br />
 * <br />
 * The service is in charge of ensuring that everything passed to the methods is
 * well formatted before passing it to the indexation engine.
 */
public interface IIndexController {

	// Index tags declaration
	@Deprecated
	public static final String INDEX_TAG_ID = "ID";
	@Deprecated
	public static final String INDEX_TAG_PARENTID = "PARENTID";
	@Deprecated
	public static final String INDEX_TAG_REFERENCE = "REFERENCE";
	@Deprecated
	public static final String INDEX_TAG_TITLE = "TITLE";
	@Deprecated
	public static final String INDEX_TAG_DESCRIPTION = "DESCRIPTION";
	@Deprecated
	public static final String INDEX_TAG_CREATIONDATE = "CREATIONDATE";
	@Deprecated
	public static final String INDEX_TAG_HYPERLINK = "HYPERLINK";
	@Deprecated
	public static final String INDEX_TAG_URI = "URI";
	@Deprecated
	public static final String INDEX_TAG_LOCALE = "LOCALE";
	/**
	 * Unlike the deprecated tag names, this field name is lowercase, and it is the one still in
	 * active use.
	 */
	public static final String INDEX_TAG_CONTENT = "contents";

	// Index type declaration
	@Deprecated
	public static final int INDEX_TYPE_TEXT = 0;
	@Deprecated
	public static final int INDEX_TYPE_DATE = 1;
	@Deprecated
	public static final int INDEX_TYPE_NUMBER = 2;
	@Deprecated
	public static final int INDEX_TYPE_FILE = 3;
	@Deprecated
	public static final int INDEX_TYPE_BOOLEAN = 4;
	@Deprecated
	public static final int INDEX_TYPE_IMAGE = 10;

	// Index access mode declaration
	public static final int ACCESS_MODE_INDEXATION_COMPLETE = 0;
	public static final int ACCESS_MODE_INDEXATION_INCREMENTAL = 1;
	public static final int ACCESS_MODE_INDEXATION_UNIT = 2;
	public static final int ACCESS_MODE_ONLYREAD = 3;

	public enum IndexCustomTag {
		ID(IndexType.TEXT), 
		PARENTID(IndexType.TEXT), 
		REFERENCE(IndexType.TEXT), 
		TITLE(IndexType.TEXT), 
		DESCRIPTION(IndexType.TEXT), 
		CREATIONDATE(IndexType.DATE), 
		HYPERLINK(IndexType.TEXT), 
		URI(IndexType.TEXT), 
		LOCALE(IndexType.TEXT);

		/**
		 * Holds the constant names so isSystemCustomTag can do a case-sensitive lookup by name; a
		 * user tag named "id" is not treated as a system tag.
		 */
		private static final Set<String> CUSTOM_TAGS = new HashSet<String>();

		static {
			for (IndexCustomTag indexCustomTag : values()) {
				CUSTOM_TAGS.add(indexCustomTag.name());
			}
		}

		private IndexType type;

		IndexCustomTag(IndexType type) {
			this.type = type;
		}

		public IndexType getType() {
			return type;
		}

		/**
		 * A new CustomTag is built on each call, named after the constant and carrying the integer
		 * code of its type.
		 */
		public CustomTag getCustomTag() {
			CustomTag customTag = new CustomTag();
			customTag.setName(toString());
			customTag.setType(type.toInt());
			return customTag;
		}

		public static boolean isSystemCustomTag(String name) {
			return CUSTOM_TAGS.contains(name);
		}

	}

	public enum IndexType {
		TEXT(0), 
		DATE(1), 
		NUMBER(2), 
		FILE(3),
		BOOLEAN(4),
		/**
		 * These codes match the deprecated INDEX_TYPE_* constants (IMAGE is 10, not 5) and are
		 * what getCustomTag stores, so they must stay unchanged.
		 */
		IMAGE(10);

		private int value;

		IndexType(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}

	}

	// Controller initialization

	/**
	 * Initializes the controller.<br />
	 * 
	 * @param properties
	 *            the initialization properties<br/>
	 * @param accessMode
	 *            is one of the following :<br />
	 *            - ACCESS_MODE_INDEXATION_COMPLETE if the controller will be
	 *            used for a complete indexation of all the document<br />
	 *            - ACCESS_MODE_INDEXATION_INCREMENTAL if the controller will be
	 *            used for an incremental indexation of the document modified
	 *            since the last indexation<br />
	 *            - ACCESS_MODE_INDEXATION_UNIT if the controller will be used
	 *            for a unit indexation of document<br />
	 *            - ACCESS_MODE_ONLYREAD if the controller will be used for
	 *            search only<br />
	 */
	public void initialize(Map<String, Object> properties, int accessMode) throws Exception;

	// Repository operations

	/**
	 * Creates & returns a repository reader to use for indexing.<br/>
	 * 
	 * @param locale
	 *            the locale that has been just indexed - or <b>null
	 * @param index
	 *            the index that provides indexation context relevant to
	 *            indexation - or <b>null
	 */
	public Object createIndexRepositoryReader(Locale locale, Index index) throws Exception;

	/**
	 * Creates & returns a repository writer to use for indexing.<br/>
	 * 
	 * @param locale
	 *            the locale that has been just indexed - or <b>null
	 * @param index
	 *            the index that provides indexation context relevant to
	 *            indexation - or <b>null
	 */
	public Object createIndexRepositoryWriter(Locale locale, Index index) throws Exception;

	/**
	 * Checks if a document is already indexed in the repository.<br />
	 * This operation may be useful for an incremental indexing or
	 * post-processing to avoid non-necessary overhead if necessary, or
	 * correctly delete the document before to reindex it, depending on the
	 * repository implementation.<br />
	 * 
	 * @param repository
	 *            the repository in which the document is included
	 * @param writerOrReader
	 *            the repository reader or writer
	 * @param locale
	 *            the locale that has been just indexed - or <b>null
	 * @param index
	 *            the index that provides indexation context relevant to
	 *            indexation - or <b>null</b>
	 * @param identifier
	 *            the document identifier
	 * @return a boolean to indicate whether the document exists
	 */
	public boolean indexDocumentAlreadyExists(Object repository, Object writerOrReader, Locale locale, Index index, String identifier) throws Exception;

	/**
	 * Create a document of the implementation's defined type.<br/>
	 * 
	 * @param repository
	 *            the defined repository
	 * @param writerOrReader
	 *            the repository reader or writer
	 * @param locale
	 *            the locale of the document
	 * @param index
	 *            the context in which the document exists
	 * @param identifier
	 *            the document identifier.
	 * @return an object, necessarily different than null
	 */
	public Object createIndexDocument(Object repository, Object writerOrReader, Locale locale, Index index, String identifier) throws Exception;

	/**
	 * Index a value in the indexation engine.<br />
	 * 
	 * @param repository
	 *            the indexation repository object
	 * @param writerOrReader
	 *            the indexation writer or reader object
	 * @param locale
	 *            the document locale
	 * @param index
	 *            the context, a context object that indicate from which context
	 *            the document is resulting from.<br />
	 * @param doc
	 *            the actual indexed document in which value is added to
	 * @param tagName
	 *            the tag to add to the indexed document
	 * @param tagType
	 *            the tag type to add to the indexed document. One of the
	 *            supported type :<br />
	 *            <ul>
	 *            <li>INDEX_TYPE_TEXT : String tag</li>
	 *            <li>INDEX_TYPE_DATE : Date tag</li>
	 *            <li>INDEX_TYPE_NUMBER : Number tag</li>
	 * 
	 *            <li>INDEX_TYPE_FILE : File tag, that is tokenized (file should
	 *            then be accessible as a File object)</li>
	 *            </ul>
	 * @param value
	 *            the value to add as an object. This object has already been
	 *            converted in final format (for instance if type is date it is
	 *            of type Date, if type is number it is of type double...)
	 * @param stored
	 *            indicate whether the value should be stored in the repository
	 * @param customTagName
	 *            the custom tag name to assign to the added value (the
	 *            implementation should <b>only</b> remove previous value
	 *            associated to this custom tag - it is not the same thing as
	 *            tagName.<br />
	 *            For instance, when indexing a FILE, even if the tag to use
	 *            will be INDEX_TAG_CONTENT, this customTagName will be the name
	 *            of the file being indexed.<br />
	 * 
	 *            This value can be null (if value should not be associated to a
	 *            specific custom tag).
	 * @param analyzed
	 *            if true, the field will be analyzed
	 */
	public void indexValue(Object repository, Object writerOrReader, Locale locale, Index index, Object doc, String tagName, int tagType, Object value,
			boolean stored, String customTagName, boolean analyzed) throws Exception;

	/**
	 * Remove all the previous value associated to the doc for a give tag name
	 * 
	 * @param repository
	 *            the repository
	 * @param writerOrReader
	 *            the repository writer
	 * @param locale
	 *            the locale
	 * @param index
	 *            the index context
	 * @param document
	 *            the document to remove the tag from
	 * @param tagName
	 *            the tag name to remove from doc
	 */
	public void removeValue(Object repository, Object writerOrReader, Locale locale, Index index, Object document, String tagName);

	/**
	 * Notifies the repository that the document has been indexed<br />
	 * The parameter is there to store the document in store, if needed<br/>
	 * 
	 * @param repository
	 *            the repository object
	 * @param repositoryWriter
	 *            the repository writer object
	 * @param locale
	 *            the locale
	 * @param index
	 *            the index context
	 * @param document
	 *            the document to store
	 * @param identifier
	 *            the document indentifier (not the internal document
	 *            identifier)
	 * @param isNew
	 *            a parameter indicated whether the document already exists
	 *            (and, in that case, that the identifier has been used by the
	 *            indexImplementation, or not. This might be useful when one
	 *            would want to keep an internal map between document
	 *            identifiers and the key for lucene document.<br/>
	 *            Also, this might be used for readability to add an entry in
	 *            case isNew is true and add an entry to a "modified" if not.
	 */
	public void storeDocumentInRepository(Object repository, Object repositoryWriter, Locale locale, Index index, Object document, String identifier,
			boolean isNew) throws Exception;

	/**
	 * Removes the document from the repository<br />
	 * This method could also be empty if the implementation has no way to
	 * detect a previous document with the exact same id.<br />
	 * 
	 * @param repository
	 *            the repository object
	 * @param repositoryWriter
	 *            the repositoryWriter object
	 * @param locale
	 *            the locale
	 * @param index
	 *            the index context
	 * @param identifier
	 *            the document indentifier (not the internal document
	 *            identifier)
	 * 
	 */
	public void removeIndexDocument(Object repository, Object repositoryWriter, Locale locale, Index index, String identifier) throws Exception;

	/**
	 * This method can be used to close open objects in the repository like for
	 * instance the writer, that should be constantly open and committed during
	 * indexing.Or any object that needs to be explicitly closed.<br />
	 * 
	 * @param repository
	 *            the repository object
	 * @param repositoryWriter
	 *            the repositoryWriter object
	 * @param locale
	 *            the locale
	 * @param index
	 *            the index context
	 */
	public void closeRepository(Object repository, Object repositoryWriter, Locale locale, Index index) throws Exception;

	/**
	 * This method can be used to optimize the repository, if possible<br />
	 * 
	 * @param repository
	 *            the repository
	 * @param locale
	 *            the Locale to optimize the repository for
	 * @param index
	 *            the index to optimize the repository for
	 */
	public void optimizeIndex(Object repository, Locale locale, Index index) throws Exception;

	// Content Search operations

	/**
	 * This method is responsible of creating the object needed for searching
	 * into the repository.<br />
	 * 
	 * @param locale
	 *            the locale
	 * @param index
	 *            the index context
	 * @return an object that represents the index repository search engine.
	 */
	public Object createIndexRepositorySearcher(Locale locale, Index index) throws Exception;

	/**
	 * Execute the search and returns an collection of search result that
	 * contains all the documents that match the request.
	 * 
	 * @param repository
	 *            the repository search
	 * @param repositoryWriterOrReader
	 *            the repository writer
	 * @param locale
	 *            the locale of the search
	 * @param search
	 *            the search
	 * @param index
	 *            the index searched
	 * @param searchElements
	 *            the search elements Map by TAG name that contains the tagname,
	 *            the search query and the stemming flag associated with this
	 *            element - if searchElements is null of empty, then it should
	 *            be considered that the search is a search that must be run on
	 *            "all" the index - which might include the title, the file
	 *            content and all the other tags. If, in this case, the
	 *            operator is "OR", then any text retrieved that matches the
	 *            stemmed value (and the index stemming options) is ok. <br />
	 *            Otherwise (in the case of "AND"), then the engine have to come
	 *            back with at least one match for each element of the
	 *            searchElements map...
	 *            <p>
	 *            Note that if the searchElements contain only
	 *            {{@link #INDEX_TAG_CONTENT} : stem} then is should be
	 *            considered as a search for a specific content.
	 * @param firstResult
	 *            the first result to filter on
	 * @param count
	 *            the total number of results to filter on
	 * @param maxHits
	 *            the maximum number of result to consider in the search - in
	 *            order to compute more efficiently facets and avoid memory
	 *            issues (use for lucene hits caching)
	 * @param sortTagName
	 *            the index tag name for sorting<p>
	 *            If sort is performed on a text field, then special analysis on the index is performed to allow to sort non-stemmed fields. <br>
	 *            Otherwise, index field must be stored, in order to be able to retrieve data from the index - particularly when displaying search elements...<br/>
	 *            If this parameters is null or empty or not a valid tag name,
	 *            then documents are returned as returned by the searh engine
	 *            without any specific sort option.
	 * @param asc
	 *            if false, sort is descending
	 * @return a search Index result, that contains the document that matches
	 *         with the search
	 */
	public SearchIndexResult search(Object repository, Object repositoryWriterOrReader, Locale locale, Search search, Index index,
			Map<String, SearchElement> searchElements, int firstResult, int count, int maxHits, String sortTagName, boolean asc) throws Exception;

	/**
	 * This method should close the search and doing necessary internal cleaning
	 * when search has been done (for instance closing the writer or the
	 * searcher)
	 * 
	 * @param repository
	 *            the search repository we want to close
	 */
	public void endSearch(Object repository) throws Exception;

	/**
	 * Gets the specific value associated to the tag for a specific document <br />
	 * If the document is part of the {@link SearchIndexResult} retrieved from a
	 * search, then no more operation should be needed in order to get the
	 * document value for a specific tag, particularly if {@link IndexType#FILE}
	 * is used and is stored.<br />
	 * 
	 * @param repository
	 *            the repository containing the document
	 * @param locale
	 *            the locale of the document
	 * @param index
	 *            the index in which the document has been indexed
	 * @param document
	 *            the document to get value for
	 * @param customTag
	 *            the custom tag to get value for. The implementation should be
	 *            prepare to detect :
	 *            <ul>
	 *            <li>IndexComponenent tag (as defined in
	 *            {@link IIndexController}) that could have an impact on the
	 *            operation.</li>
	 *            <li>non IndexComponenent value - and if the case, should
	 *            expect that the value is a custom field that does <b>not</b>
	 *            match a real index tag.<br />
	 *            This may be used for instance in case of serialization
	 *            indexation, where one could have serialized tag instead of
	 *            string tag...</li>
	 *            </ul>
	 *            A customTag of null value should be treated like a value that
	 *            do not match with any specific index
	 * 
	 * @return the value associated with the document for the custom tag
	 */
	public Object getValue(Object repository, Locale locale, Index index, Object document, String customTag);

	/**
	 * (Optional operation) only implemented in case of auto-correction,
	 * auto-complete, targeted spellchecking<br />
	 * <br />
	 * Returns the set of terms that matches the query (query can have ] and ;
	 * separation to group the string. If it is missing, then query is assumed
	 * to be entered letter by letter.<br />
	 * 
	 * @param indexReader
	 *            the repository
	 * @param index
	 *            the search index
	 * @param customTag
	 *            the custom tag
	 * @param query
	 *            query
	 * @param removeSimilar
	 *            if true, we assume that similar query should be adjusted to
	 *            reduce the number of terms returned.<br/>
	 *            For instance, if we type Hola and we have a record that has
	 *            Hola in it we should not get Hola<b>! or Hola</b> or
	 *            Hola<i></i>
	 * @param keepCase
	 *            if true original case should be kept in the autocomplete
	 *            values. Otherwise, everything should be returned in lowercase.
	 * @return the list of all matching terms
	 */
	public Collection<String> getAllTagValues(Object indexReader, Index index, String customTag, String query, boolean removeSimilar, boolean keepCase) throws Exception;

	/**
	 * Returns the document that match the source.
	 * 
	 * @param indexReader
	 *            the written or reader
	 * @param indexSearcher
	 *            the searcher
	 * @param locale
	 *            the locale
	 * @param search
	 *            the search
	 * @param index
	 *            the index
	 * @param searchElements
	 *            the search element used for the search
	 * @param source
	 *            the source
	 * @return the list of document that matches the source
	 */
	public Collection<Document> moreLikeThis(Object indexReader, Object indexSearcher, Locale locale, Search search, Index index,
			Map<String, SearchElement> searchElements, MoreLikeThisSource source);

	// Controller uninitialization

	/**
	 * Uninitializes the controller.<br />
	 * The implementation of this method should :<br />
	 * - Close any open object used by the implementation<br />
	 * 
	 */
	public void uninitialize() throws Exception;

}
