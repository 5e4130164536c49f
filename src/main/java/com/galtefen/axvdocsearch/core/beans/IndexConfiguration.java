package com.galtefen.axvdocsearch.core.beans;

import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IPortalModule;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class can be saved on disk (serializable) and contain key -> values for
 * the index
 */
public class IndexConfiguration extends HashMap<String, Object> {

	/**
	 * serial uid
	 */
	private static final long serialVersionUID = 1859670763275934022L;

	private static final Logger LOG = Logger.getLogger(IndexConfiguration.class);

	public static final String LAST_INDEXING_DATE_KEY = "search.lastIndexingDate";

	private transient Index index = null;

	/**
	 * Constructor
	 * 
	 * @param index
	 *            the index
	 */
	private IndexConfiguration(Index index) {
		this.index = index;
	}

	/**
	 * Load the index configuration file
	 * 
	 * @param index
	 *            the index
	 * @return the configuration (can be <code>null</code>)
	 */
	public static IndexConfiguration loadIndexConfiguration(Index index) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			// The file is "<computed store path>/<index name>.vdc"; save() writes the same path,
			// so both must change together.
			fis = new FileInputStream(getComputedIndexStorePath(index) + "/" + index.getName() + ".vdc");
			ois = new ObjectInputStream(fis);
			// The index field is transient, so a deserialized instance has no index until it is
			// set here; save() would fail without it.
			IndexConfiguration indexConfiguration = (IndexConfiguration) ois.readObject();
			indexConfiguration.setIndex(index);
			return indexConfiguration;
		} catch (FileNotFoundException f) {
			// We can return an empty one.
			IndexConfiguration indexConfiguration = new IndexConfiguration(index);
			// A missing file yields a fresh configuration dated at the epoch, and setting the date
			// also writes the file through save().
			indexConfiguration.setLastIndexingDate(new Date(0));
			return indexConfiguration;
		} catch (EOFException eof) {
			// Unable to read file we are going to regenerate it
			try {
				// The stream is closed before deleting so the truncated file is not held open; the
				// finally block closing it again is harmless.
				ois.close();
				File f = new File(getComputedIndexStorePath(index) + "/" + index.getName() + ".vdc");
				f.delete();
			} catch (Exception e) {
				// Nothing to do...
			}
			IndexConfiguration indexConfiguration = new IndexConfiguration(index);
			indexConfiguration.setLastIndexingDate(new Date(0));
			return indexConfiguration;
		} catch (Exception e) {
			// Any other failure, such as a class mismatch on readObject, returns null rather than
			// a default, so callers must check for null.
			LOG.error(e);
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException ioe2) {
					// Nothing could be done
				}
			}
		}
	}

	/**
	 * Gets the computed index store path. This path is to be used instead of
	 * {@link Index#getIndexStorePath()}.
	 * 
	 * @param index
	 *            The index instance
	 * @return The computed index store path, or the configured index store path
	 *         if could not be computed.
	 */
	public static String getComputedIndexStorePath(Index index) {
		IPortalModule portalModule = Modules.getPortalModule();
		try {
			File computedStorePath = new File(index.getIndexStorePath());
			// An absolute store path is used as configured; a relative one is resolved under the
			// portal's "index.system.rootPath" property.
			if (computedStorePath.isAbsolute()) {
				// if absolute, stop here: it is ok like this
				return index.getIndexStorePath();
			} else {
				// Must add the content store path as root
				String contentStoreIndexPath = portalModule.getConfiguration().getStringProperty("index.system.rootPath");
				return contentStoreIndexPath + "/" + index.getIndexStorePath();
			}

		} catch (Exception e) {
			LOG.error(e);
			// On any error the raw configured path is returned, so a relative path then resolves
			// against the working directory.
			return index.getIndexStorePath();
		} finally {
			// The portal module is released on every path, including the early return for absolute
			// paths.
			Modules.releaseModule(portalModule);
		}
	}

	/**
	 * @return the last indexing date
	 */
	public Date getLastIndexingDate() {
		return (Date) get(LAST_INDEXING_DATE_KEY);
	}

	/**
	 * Set the last indexing date
	 * 
	 * @param newLastIndexingDate
	 *            the new date
	 */
	public void setLastIndexingDate(Date newLastIndexingDate) {
		put(LAST_INDEXING_DATE_KEY, newLastIndexingDate);
		// Every date change is written to disk at once; failures are only logged, so the map may
		// differ from the file.
		save();
	}

	/**
	 * Put a value and save configuration to file.
	 * 
	 * @param key
	 * @param value
	 */
	public Object putAndSave(String key, Object value) {
		try {
			return put(key, value);
		} finally {
			// The save runs in finally, so it is attempted even if put throws.
			save();
		}
	}

	/**
	 * Put all values and save configuration to file.
	 * 
	 * @param m
	 */
	public void putAllAndSave(Map<? extends String, ? extends Object> m) {
		try {
			putAll(m);
		} finally {
			save();
		}
	}

	/**
	 * Save configuration to file.
	 */
	public void save() {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File fConfiguration = new File(getComputedIndexStorePath(index) + "/" + index.getName() + ".vdc");
		try {
			if (!fConfiguration.exists()) {
				// Only the file is created; a missing store directory makes the stream creation
				// fail and the error is logged.
				fConfiguration.createNewFile();
			}
			fos = new FileOutputStream(fConfiguration);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
			oos.flush();
		} catch (Exception e) {
			LOG.error(e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					// Nothing can be done
				}
			}
		}
	}

	/**
	 * @return the index
	 */
	public Index getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            the index to set
	 */
	public void setIndex(Index index) {
		this.index = index;
	}

}
