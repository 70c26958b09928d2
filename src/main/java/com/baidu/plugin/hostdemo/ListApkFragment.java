/*
 * Lists the plugin APKs reported by the plugin manager. A tap on a row launches that plugin, and
 * the context menu uninstalls it. When the view is created, the fragment registers a
 * local-broadcast receiver for the plugin install actions, installs the built-in plugins and
 * builds the list, and every such broadcast rebuilds the list. updateAppList turns each plugin
 * path into an AppInfo through loadAppInfo and stores each entry as a map in appList, then sets a
 * new ApplistAdapter that reads appList by position. The click and menu handlers index the same
 * appList, so they depend on it matching the rows on screen.
 */
package com.baidu.plugin.hostdemo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class ListApkFragment extends ListFragment {

	/**
	 * Row data shared by the adapter and the handlers. Each map holds the keys filename, path,
	 * appname, icon and packagename, all filled by addAppEntry.
	 */
	private List<Map<String, Object>> appList = new ArrayList<Map<String, Object>>();

	private BroadcastReceiver pluginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// do something to update display
			String action = intent.getAction();
			String pluginName = "";
			// The name comes from the plugin_info parcelable through the plugin manager when one
			// is present. If that yields nothing, the plugin_name string extra is used instead.
			if (intent.getParcelableExtra("plugin_info") != null) {
				pluginName = CoreInterface.getFactory().getPluginManager().getPluginPackName(intent.getParcelableExtra("plugin_info"));
			}
			if (TextUtils.isEmpty(pluginName)) {
				pluginName = intent.getStringExtra("plugin_name");
			}
			if (TextUtils.equals("gptplugin.plugin.installed", action)) {
				// On a successful install, the matching APK in the baidu_plugin_test folder on
				// external storage is deleted, which is the folder TestGPTActivity scans. The path
				// is the storage dir, then /baidu_plugin_test/, then the plugin name with .apk
				// added.
				new File(StorageUtils.getExternalStorageDir() + "/baidu_plugin_test/" + pluginName + ".apk").delete();
				Utility.ThemeAttrHelper.showToast(getContext(), "新插件加载:" + pluginName, true);
			} else if (TextUtils.equals("gptplugin.plugin.install.fail", action)) {
				Utility.ThemeAttrHelper.showToast(getContext(), "插件卸载，需要重启进程:" + pluginName, true);
			}
			System.out.println("xxxxxxxxx ACTION_PACKAGE_INSTALLED");
			// Both actions end by rebuilding the list, so a failed install refreshes the rows too.
			updateAppList();
		}

	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering the list view for a context menu lets a long press show the uninstall item.
		registerForContextMenu(getListView());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("gptplugin.plugin.installed");
		intentFilter.addAction("gptplugin.plugin.install.fail");
		// Registered here and unregistered in onDestroyView, so the receiver only lives as long as
		// the view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pluginReceiver, intentFilter);
		long startTime = System.currentTimeMillis();
		//install preset and build in plugin
		CoreInterface.getFactory().getPluginManager().installBuildinApps();
		System.out.println("xxx " + (System.currentTimeMillis() - startTime));
		updateAppList();
	}

	@Override
	public void onDestroyView() {
		XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pluginReceiver);
		super.onDestroyView();
		XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The packagename entry of the clicked row is the identifier passed to launchApp.
		String pathName = (String) appList.get(position).get("packagename");
		CoreInterface.getFactory().getPluginManager().launchApp(pathName);
	}

	/**
	 * Holds the label, icon and package name read by loadAppInfo until addAppEntry copies them
	 * into a row map.
	 */
	class AppInfo {
		private String appName;
		private String packageName;
		private Drawable appIcon;

		public AppInfo(String appName, Drawable appIcon, String packageName) {
			this.appName = appName;
			this.appIcon = appIcon;
			this.packageName = packageName;
		}

		public String getAppName() {
			return appName;
		}

		public Drawable getAppIcon() {
			return appIcon;
		}

		public String getPackageName() {
			return packageName;
		}

	}

	/**
	 * Caches the four views of a row in the tag of its convertView, so recycled rows skip
	 * findViewById.
	 */
	public final class ViewHolder {
		public ImageView iconView;
		public TextView appNameTextView;
		public TextView fileNameTextView;
		public TextView descTextView;
	}

	public class ApplistAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ApplistAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and get their holder stored as a tag, while recycled rows take
			// their holder from that tag. The filename view shows the package name, because
			// addAppEntry stores it under filename, and the description repeats the app name.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(AppResources.Layout2.listitem, null);
				holder.iconView = (ImageView) convertView.findViewById(AppResources.Id.img);
				holder.appNameTextView = (TextView) convertView.findViewById(AppResources.Id.appname);
				holder.fileNameTextView = (TextView) convertView.findViewById(AppResources.Id.filename);
				holder.descTextView = (TextView) convertView.findViewById(AppResources.Id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String appName = (String) appList.get(position).get("appname");
			holder.iconView.setBackgroundDrawable((Drawable) appList.get(position).get("icon"));
			holder.appNameTextView.setText(appName);
			holder.fileNameTextView.setText((String) appList.get(position).get("filename"));
			holder.descTextView.setText(appName);
			return convertView;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu has a single item, so any selection in onContextItemSelected means uninstall.
		menu.add("uninstall");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, and the plugin is identified by that row's
		// package name.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String pluginName = (String) appList.get(info.position).get("packagename");
		CoreInterface.getFactory().getPluginManager().uninstallPlugApp(pluginName);
		return true;
	}

	private void updateAppList() {
		// Clearing first keeps entries from piling up across rebuilds. Paths whose archive cannot
		// be parsed return null and are skipped.
		appList.clear();
		List<String> plugApps = CoreInterface.getFactory().getPluginManager().getPluginPath();
		System.out.println("--- updateAppList ：" + plugApps.size());
		for (String plugPath : plugApps) {
			AppInfo appInfo = loadAppInfo(plugPath);
			if (appInfo == null) {
				continue;
			}
			addAppEntry(appInfo.getPackageName(), plugPath, appInfo);
		}

		// A new adapter is set on every rebuild, and it reads the refilled appList.
		setListAdapter(new ApplistAdapter(getActivity()));
	}

	private void addAppEntry(String appPackageName, String path, AppInfo appInfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The filename key stores the package name, and the real file location goes under path.
		map.put("filename", appPackageName);
		map.put("path", path);
		map.put("appname", appInfo.getAppName());
		map.put("icon", appInfo.getAppIcon());
		map.put("packagename", appInfo.getPackageName());
		appList.add(map);
	}

	private AppInfo loadAppInfo(String path) {
		PackageManager localPackageManager = getActivity().getPackageManager();
		PackageInfo packageInfo = StorageUtils.getArchivePackageInfo(localPackageManager, path, 0);
		if (packageInfo == null) {
			return null;
		}
		// Pointing sourceDir and publicSourceDir at the archive lets loadIcon and loadLabel read
		// resources from an APK that is not installed on the system.
		packageInfo.applicationInfo.sourceDir = path;
		packageInfo.applicationInfo.publicSourceDir = path;
		Drawable appIcon = packageInfo.applicationInfo.loadIcon(localPackageManager);
		String appName = (String) packageInfo.applicationInfo.loadLabel(localPackageManager);
		return new AppInfo(appName, appIcon, packageInfo.applicationInfo.packageName);
	}
}
