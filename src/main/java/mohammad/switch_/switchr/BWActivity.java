/*
 * Lists every launchable app, sorted by display label, as a multiple-choice list and keeps the
 * checked packages in the preference set whose key is bwlist. onCreate fills packages and labels
 * in the same order, so list row i maps to packages.get(i), and each click reads the checked rows
 * back through that mapping.
 */
package mohammad.switch_.switchr;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Checks the launchable apps of the blacklist or whitelist that bwlist names. */
public class BWActivity extends ListActivity {
	/**
	 * Preference key of the edited set; "blacklist" picks the first title, any other value the
	 * second.
	 */
	static String bwlist;
	private final List<String> packages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(bwlist.equals("blacklist") ? "黑名单" : "白名单");
		List<ResolveInfo> apps = Cache.pkgMgr.queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(Cache.pkgMgr));
		List<String> labels = new ArrayList<String>();
		for (ResolveInfo app : apps) {
			packages.add(app.activityInfo.packageName);
			labels.add(app.loadLabel(Cache.pkgMgr).toString());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Stored packages that have no row here are never checked, so the next click's rewrite
		// drops them from the set.
		Set<String> listed = Cache.prefs.getStringSet(bwlist, Collections.<String>emptySet());
		for (int i = 0; i < packages.size(); i++)
			getListView().setItemChecked(i, listed.contains(packages.get(i)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Set<String> checked = new HashSet<String>();
		for (int i = 0; i < packages.size(); i++)
			if (l.isItemChecked(i))
				checked.add(packages.get(i));
		// Each click rewrites the whole set from the checked rows rather than toggling the one
		// tapped entry.
		Cache.prefs.edit().putStringSet(bwlist, checked).commit();
	}
}
