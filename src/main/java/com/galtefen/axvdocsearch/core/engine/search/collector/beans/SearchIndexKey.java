package com.galtefen.axvdocsearch.core.engine.search.collector.beans;

import com.galtefen.vdoc.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class SearchIndexKey.
 */
public class SearchIndexKey
{
	/** The log. */
	private static final Logger					LOG						= Logger.getLogger(SearchIndexKey.class);

	/** The c m index. */
	protected List<Map<String,Integer>>		cMIndex					= null;

	/** The m index loading started. */
	protected Map<String,Boolean>			mIndexLoadingStarted	= null;

	/** The m index loading ended. */
	protected Map<String,Boolean>			mIndexLoadingEnded		= null;

	/**
	 * Instantiates a new search index key.
	 * 
	 * @param pData
	 *            the data
	 */
	public SearchIndexKey(final String pData)
	{
		// Serialized form: mIndex groups separated by '$', entries by '|', and name and position
		// by '¤', for example "a¤3|b¤7$a¤12".
		cMIndex = new ArrayList<Map<String,Integer>>();
		mIndexLoadingStarted = new HashMap<String,Boolean>();
		mIndexLoadingEnded = new HashMap<String,Boolean>();
		if (pData != null && !pData.isEmpty())
		{
			String[] indexKeyHistoTab = pData.split("\\$");
			for (String anIndexKeyHistoTab : indexKeyHistoTab)
			{
				Map<String,Integer> mIndex = new HashMap<String,Integer>();
				String[] indexKeyTab = anIndexKeyHistoTab.split("\\|");
				for (String indexKeySub : indexKeyTab)
				{
					String[] indexKeySubTab = indexKeySub.split("\\¤");
					int indexPos = -1;
					try
					{
						// A missing or non-numeric position is logged and stored as -1 rather than
						// rejecting the whole key.
						indexPos = Integer.parseInt(indexKeySubTab[1]);
					}
					catch (Exception e)
					{
						LOG.warn(e);
					}
					// An entry without a '¤' separator throws here, since index 1 of the split
					// array is read above first and only that is caught.
					mIndex.put(indexKeySubTab[0], new Integer(indexPos));
				}
				// Each group is replayed through addMIndex so the started and ended flags match a
				// key built step by step.
				addMIndex(mIndex);
			}
		}
	}

	/**
	 * Gets the count m index.
	 * 
	 * @return the count m index
	 */
	public int getCountMIndex()
	{
		return cMIndex.size();
	}

	/**
	 * Gets the last m index.
	 * 
	 * @return the last m index
	 */
	public Map<String,Integer> getLastMIndex()
	{
		if (!cMIndex.isEmpty())
		{
			return cMIndex.get(cMIndex.size() - 1);
		}
		else
		{
			// An empty map is returned when there is no history; it is not stored.
			return new HashMap<String,Integer>();
		}
	}

	/**
	 * Adds the m index.
	 * 
	 * @param pMIndex
	 *            the m index
	 */
	public void addMIndex(final Map<String,Integer> pMIndex)
	{
		cMIndex.add(pMIndex);
		Set<String> cIndexName = pMIndex.keySet();
		for (String indexName : cIndexName)
		{
			// An index is marked started the first time it appears in any mIndex.
			mIndexLoadingStarted.put(indexName, true);
		}
		Set<String> cAllIndexName = mIndexLoadingStarted.keySet();
		for (String indexName : cAllIndexName)
		{
			// Any started index absent from the newest mIndex is marked ended; with groups {a,b}
			// then {a}, b becomes ended.
			if (pMIndex.get(indexName) == null)
			{
				mIndexLoadingEnded.put(indexName, true);
			}
		}
	}

	/**
	 * Roll back last m index.
	 */
	public void rollbackLastMIndex()
	{
		if (!cMIndex.isEmpty())
		{
			// The flags are those of the history left, replayed entry by entry: an index first shown on the
			// removed page is no longer started, so the next page's entry does not mark it as ended.
			List<Map<String,Integer>> cMIndexLeft = cMIndex.subList(0, cMIndex.size() - 1);
			cMIndex = new ArrayList<Map<String,Integer>>();
			mIndexLoadingStarted = new HashMap<String,Boolean>();
			mIndexLoadingEnded = new HashMap<String,Boolean>();
			for (Map<String,Integer> mIndex : cMIndexLeft)
			{
				addMIndex(mIndex);
			}
		}
	}

	/**
	 * Checks if is no more data index.
	 * 
	 * @param pIndexName
	 *            the index name
	 * 
	 * @return true, if is no more data index
	 */
	public boolean isNoMoreDataIndex(final String pIndexName)
	{
		if (mIndexLoadingStarted.get(pIndexName) == null)
		{
			// An index never seen still counts as having data to load.
			return false;
		}
		else
		{
			if (mIndexLoadingEnded.get(pIndexName) == null)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		for (Map<String,Integer> mIndex : cMIndex)
		{
			for (Map.Entry<String,Integer> entry : mIndex.entrySet())
			{
				s.append(entry.getKey()).append('¤').append(entry.getValue()).append('|');
			}
			// Trailing separators are trimmed so the output parses back through the constructor.
			if (s.toString().endsWith("|"))
			{
				s.setLength(s.length() - 1);
			}
			s.append('$');
		}
		if (s.toString().endsWith("$"))
		{
			s.setLength(s.length() - 1);
		}
		return s.toString();
	}
}
