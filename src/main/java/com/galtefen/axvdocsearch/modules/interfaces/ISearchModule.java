package com.galtefen.axvdocsearch.modules.interfaces;

import com.galtefen.axvdocsearch.core.beans.Document;
import com.galtefen.axvdocsearch.core.beans.FilterGroup;
import com.galtefen.vdoc.sdk.interfaces.IContext;

import java.util.List;
import java.util.Map;

public interface ISearchModule extends IModule {

	/**
	 * Must be called before constraints are added or evaluate is run; searchName selects the
	 * search whose index is queried.
	 */
	void initialize(IContext context, Map<String, Object> parameters, String searchName);

	/**
	 * Adds a constraint with no explicit operator; constraints accumulate until clearConstraints
	 * is called.
	 */
	void addConstraint(String name, Object value);

	void addConstraint(String name, String operator, Object value);

	/**
	 * normalized is passed through with the constraint; its effect depends on the
	 * implementation.
	 */
	void addConstraint(String name, String operator, Object value, boolean normalized);

	void clearConstraints();

	/**
	 * Builds the query string from the current constraints, combining them with the given
	 * operator.
	 */
	String buildNormalizedString(String stringValue);

	/**
	 * Results are grouped in a map keyed by string, each key holding its list of documents.
	 */
	Map<String, List<Document>> evaluate();

	Map<String, List<Document>> evaluate(FilterGroup filterGroup);

	/**
	 * orderBy names the field to sort on; isASC true gives ascending order.
	 */
	Map<String, List<Document>> evaluate(String orderBy, boolean isASC);

	Map<String, List<Document>> evaluate(FilterGroup filterGroup, String orderBy, boolean isASC);

	/**
	 * Field names that constraints and results refer to; each nested interface lists the fields of
	 * one index kind.
	 */
	public static interface ICustomTag {

		public static interface System {

			/**
			 * Used as the key for document identity across results.
			 */
			static public final String ID = "ID"; // IContextResouce document id

			static public final String PARENTID = "PARENTID"; // IFileParent uri

			static public final String REFERENCE = "REFERENCE"; // for files

			static public final String TITLE = "TITLE";

			static public final String DESCRIPTION = "DESCRIPTION"; // for files

			static public final String CREATIONDATE = "CREATIONDATE"; // IFileParent creation date

			static public final String HYPERLINK = "HYPERLINK"; // Hyperlink

			static public final String URI = "URI"; // URI string

			static public final String LOCALE = "LOCALE"; // 'en'; 'fr'...

			// Full text index
			static public final String FULLTEXT = "contents";
		}


		public static interface BaseDirectoryUserIndexExtension {

			static public final String PHOTO = "PHOTO";

			/**
			 * Dotted names keep organization and localization attributes apart under one user
			 * entry.
			 */
			static public final String ORGANIZATION_ID = "ORGANIZATION.ID"; // /vdoc/directory/sdk?Controller=xml&Command=getOrganization
			static public final String ORGANIZATION_NAME = "ORGANIZATION.NAME"; // /vdoc/directory/sdk?Controller=xml&Command=getOrganization
			static public final String ORGANIZATION_LABEL = "ORGANIZATION.LABEL"; // /vdoc/directory/sdk?Controller=xml&Command=getOrganization
			static public final String ORGANIZATION_PATH = "ORGANIZATION.PATH"; // /vdoc/directory/sdk?Controller=xml&Command=getOrganization

			static public final String LOCALIZATION_ID = "LOCALIZATION.ID"; // /vdoc/directory/sdk?Controller=xml&Command=getUserLocalization
			static public final String LOCALIZATION_NAME = "LOCALIZATION.NAME"; // /vdoc/directory/sdk?Controller=xml&Command=getLocalization
			static public final String LOCALIZATION_LABEL = "LOCALIZATION.LABEL"; // /vdoc/directory/sdk?Controller=xml&Command=getLocalization
			static public final String LOCALIZATION_PATH = "LOCALIZATION.PATH"; // /vdoc/directory/sdk?Controller=xml&Command=getLocalization
		}

		public static interface BaseDMVersionsSQLIndexExtension {

			public static final String IDVERSION = "IDVERSION";

			public static final String IDFORM = "IDFORM";

			/**
			 * Same value as System.TITLE, so both constants address the same field.
			 */
			public static final String TITLE = "TITLE";

			public static final String VERSION = "VERSION";

			public static final String ISPUBLIC = "ISPUBLIC";

			public static final String OFFICIAL = "OFFICIAL";

			public static final String OFFICIALLOGIN = "OFFICIALLOGIN";

			public static final String FILENAME = "FILENAME";

			public static final String CURRENTSTEP = "CURRENTSTEP";

			/**
			 * Same value as the file center and forum TYPNAME, so these constants address one
			 * field name.
			 */
			public static final String TYPNAME = "TYPNAME";

			public static final String IDFILE = "IDFILE";

			public static final String DATA = "DATA";

			/**
			 * Same value as the file center and file FOLDER constants.
			 */
			public static final String FOLDER = "FOLDER";

			public static final String HYPERLINKVERSION = "HYPERLINKVERSION";

			public static final String UPLINKS = "UPLINKS";

			public static final String DOWNLINKS = "DOWNLINKS";

			public static final String READACL = "READACL";

			public static final String OPERATORS = "OPERATORS";

			public static final String OPERATORSLOGINS = "OPERATORSLOGINS";

			/**
			 * The constant name and its string value differ; constraints must use the string value
			 * as written.
			 */
			public static final String DELAYED = "PHDELAYEDOTO";

			public static final String TYPSTEP = "TYPSTEP";

			public static final String STARTAPPLI = "STARTAPPLI";

			public static final String ENDAPPLI = "ENDAPPLI";

		}

		public static interface BaseEasySiteIndexExtension {

			// Topic ids list, comma separated, 
			// examples: /vdoc/easysite/sdk?Controller=xml&Command=getTopics&Language=tr&Sort=TITLE&Asc=yes
			// /vdoc/easysite/sdk?Controller=xml&Command=getTopicsByReference&reference=reference
			static public final String TOPICS = "TOPICS";
		}

		public static interface BaseFileCenterIndexExtension {

			// Selected library title; /vdoc/filecenter/sdk?Controller=xml&Command=getLibraries
			static public final String LIBRARYNAME = "LIBRARYNAME";

			// Selected file type name; /vdoc/filecenter/sdk?Controller=xml&Command=getFileTypes
			// /vdoc/filecenter/sdk?Controller=xml&Command=getCategories
			static public final String TYPNAME = "TYPNAME";

			// Selected categories; /vdoc/filecenter/sdk?Controller=xml&Command=getCategories
			static public final String CATEGORIES = "CATEGORIES";

			// All of the folder uri's comma(,) separated, the lowest folder first
			// of this.files file parent uri's; 
			// /vdoc/filecenter/sdk?Controller=xml&Command=getFolders
			// /vdoc/filecenter/sdk?Controller=xml&Command=getFiles
			static public final String FOLDER = "FOLDER";

			// All of the file uri's comma(,) separated
			// /vdoc/filecenter/sdk?Controller=xml&Command=getFileTypes
			static public final String FILES = "FILES";

			// Associated icon file name; /vdoc/filecenter/sdk?Controller=xml&Command=getFiles
			static public final String ICON = "ICON";

			// Login name of the creator of the file computed; /vdoc/filecenter/sdk?Controller=xml&Command=getFiles 
			static public final String CREATEDBY = "CREATEDBY";

		}

		public static interface BaseFileIndexExtension {

			// List of .vdtf of the NEXT CHILDING files/folder separated by space
			//GET server/vdoc/file/XDAV/PROPFIND
			public static final String FILE = "FILE";

			// List of .vdtf of the NEXT CHILDING folders separated by space
			//GET server/vdoc/file/XDAV/PROPFIND
			public static final String FOLDER = "FOLDER";

			// File Size
			// !!!!!! Can't use 'SYSTEM', as separate field!!!!
			//GET server/vdoc/file/XDAV/PROPFIND
			public static final String SIZE = "SIZE";

		}

		public static interface BaseForumIndexExtension {

			// Board name
			public static final String TYPNAME = "TYPNAME";

			// List of .vdtf/.vdtt post uri separated by space
			//GET server/vdoc/forum/XDAV/PROPFIND
			public static final String FORUMS = "FORUMS";

			// List of files
			//GET server/vdoc/forum/XDAV/PROPFIND
			public static final String FILES = "FILES";

			// List of post uri separated by space
			//GET server/vdoc/forum/XDAV/PROPFIND
			public static final String POSTS = "POSTS";

			// Title
			//GET server/vdoc/forum/XDAV/PROPFIND
			public static final String FIRSTPOST = "FIRSTPOST";

			// Description
			//GET server/vdoc/forum/XDAV/PROPFIND
			public static final String FIRSTPOSTDIGEST = "FIRSTPOSTDIGEST";

			// First post creator
			//GET server/vdoc/forum/XDAV/PROPFIND
			public static final String FIRSTPOSTCREATEDBY = "FIRSTPOSTCREATEDBY";

		};

	}

	/**
	 * Operator names accepted by addConstraint; the string values, not the constant names, are
	 * what is passed.
	 */
	public static interface ISearchOperator {

		public static final String EQUALS = "equals"; // All values is identical

		public static final String STARTSWITH = "startsWith"; // Value starts with

		public static final String ENDSWITH = "endsWith"; // Value ends with

		/**
		 * Value is "contents", the same string as System.FULLTEXT, not "contains".
		 */
		public static final String CONTAINS = "contents"; // Is contained within in any of indexed field

		public static final String BEFORE = "before"; // Date is before

		public static final String AFTER = "after"; // Date is after

		/**
		 * Between takes a range rather than one value, so its value object differs from the other
		 * date operators.
		 */
		public static final String BETWEEN = "between"; // Date is between

		/**
		 * Minor means less than and major means greater than in numeric comparisons.
		 */
		public static final String MINOR = "minor"; // Numeric comparison

		public static final String MAJOR = "major"; // Numeric comparison

	}

}
