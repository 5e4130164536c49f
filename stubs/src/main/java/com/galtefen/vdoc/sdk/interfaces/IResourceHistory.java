// Stand-in for the host platform SDK: the history of a workflow instance; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.util.Collection;
import java.util.Date;

public interface IResourceHistory {
	Collection getEvents();

	interface IEvent {
		String getName();

		String getLabel();

		String getSource();

		String getDescription();

		String getDoneBy();

		Date getDate();

		IUser getFulfiller();

		IUser getAddressee();
	}
}
