/*
 * Holds the rows of the WiFi list and turns them into views. rebuildList fills one mixed list with
 * ScanResult objects. When the device is associated with a network, it puts the WifiInfo at index
 * 0, followed by the other scan results. refresh rebuilds the list and then notifies the adapter.
 * getWifiItem classifies a row as CONNECTED, SAVED, HIDDEN, NONE or UNSUPPORTED from savedConfigs
 * and the parsed capabilities. The nested WifiRowAdapter uses that WifiItem to pick the signal
 * icon, its tint and the info text, while connectedSecured carries the connected network's
 * security from rebuildList to getWifiItem.
 */
package com.tools.network.wifilist;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.galroro.fourgbrammemorybooster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.WifiSecurity;

public class WifiScanList {

	/**
	 * getWifiItem assigns exactly one of these to each row, and both the activity and the adapter
	 * switch on it.
	 */
	public enum NetworkState {
		CONNECTED, SAVED, UNSUPPORTED, HIDDEN, NONE;

		/**
		 * Returns a new array on each call, with the constants in declaration order.
		 */
		public static NetworkState[] all() {
			return new NetworkState[] {CONNECTED, SAVED, UNSUPPORTED, HIDDEN, NONE};
		}
	}

	/**
	 * Mixed rows: a WifiInfo can only sit at index 0, and every other entry is a ScanResult. The
	 * adapter reads this same list.
	 */
	public final ArrayList<Object> results = new ArrayList<>();
	public final ArrayAdapter<Object> adapter;
	public Context context;

	/**
	 * Saved configurations keyed by SSID. A WifiInfo row looks up its quote-stripped SSID, while a
	 * ScanResult row looks up its raw SSID.
	 */
	public final HashMap<String, WifiConfiguration> savedConfigs = new HashMap<>();
	/**
	 * Security flag of the connected network, taken from its matching scan result in rebuildList.
	 * It keeps its previous value on rebuilds that find no match.
	 */
	public boolean connectedSecured = false;
	
	public WifiScanList(Context context) {
		this.context = context;
		// The adapter is built over results itself, so rebuildList's edits change what it shows.
		adapter = new WifiRowAdapter(this.context, 0, this.results);
		// Auto-notify is off because rows are edited on the list, not through the adapter; refresh
		// calls notifyDataSetChanged once per rebuild.
		adapter.setNotifyOnChange(false);
	}
	
	/**
	 * Drops the first and last characters when the value starts with a double quote, e.g. "Home"
	 * with quotes becomes Home; unquoted names come back unchanged.
	 */
	public final String stripQuotes(String x) {
		return x.startsWith("\"") ? x.substring(1, x.length() - 1) : x;
	}

	public WifiItem getWifiItem(int position) {
		Object item = this.adapter.getItem(position);
		final String ssid;
		final boolean isLocked;
		final int level;
		final NetworkState state;
		final SupplicantState supplicantState;
		final Integer id;

		// For the connected row, the id comes from a matching saved config and the lock state from
		// connectedSecured, since the WifiInfo itself is not parsed for security.
		if (item instanceof WifiInfo) {
		    WifiInfo info = (WifiInfo) item;
			ssid = stripQuotes(info.getSSID());
			if (savedConfigs.containsKey(ssid)) {
			    WifiConfiguration config = savedConfigs.get(ssid);
			    Objects.requireNonNull(config);
				id = config.networkId;
            } else {
                id = null;
            }
			isLocked = connectedSecured;
			level = info.getRssi();
			state = NetworkState.CONNECTED;
			supplicantState = info.getSupplicantState();
		}
		else {
			ScanResult result = (ScanResult) item;
			// The first flag becomes the lock state. For unsaved networks, the second flag decides
			// between offering a password prompt (NONE) and marking the network UNSUPPORTED.
			Pair<Boolean, Boolean> ssidPassWord =
					unnamed.WifiSecurity.parseCapabilities(result.capabilities);

			// A saved entry takes precedence, so a saved network is SAVED even when its SSID is
			// empty or its second flag is false.
			if (savedConfigs.containsKey(result.SSID)) {
				ssid = result.SSID;
				isLocked = ssidPassWord.first;
				level = result.level;
				state = NetworkState.SAVED;
				WifiConfiguration config = savedConfigs.get(result.SSID);
				Objects.requireNonNull(config);
				id = config.networkId;
				supplicantState = null;
			}
			else {
				ssid = result.SSID;
				isLocked = ssidPassWord.first;
				level = result.level;
				id = null;
				// An empty SSID is checked before the capabilities, so a secured network that
				// broadcasts no name still shows as HIDDEN.
				if (result.SSID.isEmpty()) {
					state = NetworkState.HIDDEN;
				} else if (ssidPassWord.second) {
					state = NetworkState.NONE;
				} else {
					state = NetworkState.UNSUPPORTED;
				}
				supplicantState = null;
			}
		}
		return new WifiItem(ssid, isLocked, level, state, supplicantState, id);
	}

	/**
	 * Builds each row view from the WifiItem for its position, reusing convertView when the list
	 * view supplies one.
	 */
	public class WifiRowAdapter extends ArrayAdapter<Object> {

		public final LightingColorFilter colorConnected;
		public final LightingColorFilter colorSaved;
		public final LightingColorFilter colorUnsupported;

		public WifiRowAdapter(Context context, int textViewResourceId, List<Object> objects) {
			super(context, textViewResourceId, objects);
			// With multiply 0 and the given color as add, each filter replaces the icon's RGB with
			// that single color, so the tint marks the row's state.
			colorConnected =
							new LightingColorFilter(0,
							context.getResources().getColor(R.color.colorPrimary));
			colorSaved = new LightingColorFilter(0,
					context.getResources().getColor(R.color.wifiPrimary));
			colorUnsupported = new LightingColorFilter(0,
					context.getResources().getColor(R.color.wifiDisabled));
		}

		// Configure the adapter to use our custom view to populate the wifi list elements
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.wifi_scan_item, parent, false);
			}

			ImageView icon = convertView.findViewById(R.id.wifi_scan_item_icon);
			TextView ssidDisplay = convertView.findViewById(R.id.wifi_scan_item_ssid);

			// Re-derived on every bind, so a row reflects savedConfigs and connectedSecured as
			// they are at draw time.
			WifiItem wifiItem = getWifiItem(position);

			// NONE uses the saved tint but an empty info string, which setInfoText turns into the
			// password-required text. UNSUPPORTED and HIDDEN force the wifi-off icon.
			switch (wifiItem.state) {
				case CONNECTED:
					icon.setImageResource(
							getSignalIconRes(wifiItem.level, wifiItem.secured, false));
					icon.setColorFilter(this.colorConnected);
					setInfoText(convertView,
							getSupplicantStateText(wifiItem.supplicantState).toString());
					break;
				case SAVED:
					icon.setImageResource(
							getSignalIconRes(wifiItem.level, wifiItem.secured, false));
					icon.setColorFilter(this.colorSaved);
					setInfoResText(convertView, R.string.wifi_has_profile);
					break;
				case NONE:
					icon.setImageResource(
							getSignalIconRes(wifiItem.level, wifiItem.secured, false));
					icon.setColorFilter(this.colorSaved);
					setInfoText(convertView, "");
					break;
				case UNSUPPORTED:
				case HIDDEN:
					icon.setImageResource(
							getSignalIconRes(wifiItem.level, wifiItem.secured, true));
					icon.setColorFilter(this.colorUnsupported);
					setInfoResText(convertView, R.string.wifi_unsupported);
					break;
			}

			// Hidden networks have an empty SSID, so a placeholder string is shown instead of a
			// blank name.
			if (wifiItem.ssid.isEmpty()) {
				ssidDisplay.setText(R.string.wifi_ssid_hidden);
			} else {
				ssidDisplay.setText(wifiItem.ssid);
			}

			return convertView;
		}

		public final int getSignalIconRes(int level, boolean secured, boolean unknown) {
			if (unknown) {
				return R.drawable.baseline_wifi_off_24;
			}

			// calculateSignalLevel maps the RSSI onto 0 to 3 bars, and n bars select the (n+1)-bar
			// icon, e.g. 3 gives the 4-bar icon, using the lock variant when secured.
			int bars = WifiManager.calculateSignalLevel(level, 4);
			switch (bars) {
				case 3:
					return secured ? R.drawable.baseline_signal_wifi_4_bar_lock_24 :
							R.drawable.baseline_signal_wifi_4_bar_24;
				case 2:
					return secured ? R.drawable.baseline_signal_wifi_3_bar_lock_24 :
							R.drawable.baseline_signal_wifi_3_bar_24;
				case 1:
					return secured ? R.drawable.baseline_signal_wifi_2_bar_lock_24:
							R.drawable.baseline_signal_wifi_2_bar_24;
				case 0:
					return secured ? R.drawable.baseline_signal_wifi_1_bar_lock_24 :
							R.drawable.baseline_signal_wifi_1_bar_24;
				default:
					return R.drawable.baseline_wifi_off_24;
			}
		}

		public final void setInfoText(View row, String text) {
			TextView infoView = row.findViewById(R.id.wifi_scan_item_info);

			// An empty string means the row has no text of its own and shows the password-required
			// message, which is how NONE rows get their hint.
			if (text.isEmpty()) {
				infoView.setVisibility(View.VISIBLE);
				infoView.setText(
						WifiScanList	.this.context.getString(R.string.password_required));
			} else {
				infoView.setVisibility(View.VISIBLE);
				infoView.setText(text);
			}
		}

		public final void setInfoResText(View row, int res) {
			String text = getContext().getResources().getString(res);
			setInfoText(row, text);
		}

		public final CharSequence getSupplicantStateText(SupplicantState supplicantState) {
			@StringRes
			int stringId;

			// Handshake and authenticating states share one label, and ASSOCIATED counts as
			// completed. Any state not listed falls to the generic text.
			switch (supplicantState) {
				case ASSOCIATED:
				case COMPLETED:
					stringId = R.string.supl_state_completed;
					break;
				case GROUP_HANDSHAKE:
				case AUTHENTICATING:
				case FOUR_WAY_HANDSHAKE:
					stringId = R.string.supl_state_authenticating;
					break;
				case ASSOCIATING:
					stringId = R.string.supl_state_associating;
					break;
				default:
					stringId = R.string.supl_state_other;
					break;
			}

			return getContext().getText(stringId);
		}
	}

	/**
	 * Rebuilds results in place from the latest scan and connection info; the adapter sees the
	 * change only after refresh notifies it.
	 */
	public final void rebuildList(List<ScanResult> results, WifiInfo info) {
		// With neither input, the list is emptied.
		if (results == null && info == null) {
			this.results.clear();
			return;
		}

		String connectedSsid = null;
		if (info != null) {
			// The device counts as connected only when the BSSID is non-null and not the all-zero
			// value, and the supplicant is in one of these states from associating through
			// completed. Otherwise connectedSsid stays null.
			if (info.getBSSID() != null && !info.getBSSID().equals("00:00:00:00:00:00")) {
				switch (info.getSupplicantState()) {
					case COMPLETED:
					case FOUR_WAY_HANDSHAKE:
					case GROUP_HANDSHAKE:
					case AUTHENTICATING:
					case ASSOCIATED:
					case ASSOCIATING:
						connectedSsid = stripQuotes(info.getSSID());
				}
			}
		}

		// Full rebuild: the connection info goes first, and its own scan entry is dropped so it is
		// not listed twice, e.g. scans A, B, C while connected to B give [info, A, C].
		if (connectedSsid != null && results != null) {
			this.results.clear();
			this.results.add(info);

			for (ScanResult r : results) {
				if (r.SSID.equals(connectedSsid)) {
					Pair<Boolean, Boolean> ssidPassWord =
							WifiSecurity.parseCapabilities(r.capabilities);
					this.connectedSecured = ssidPassWord.first;
				} else {
					this.results.add(r);
				}
			}
		} else if (connectedSsid != null &&  this.results.size() >= 1) {
			// No new scan but still connected. Row 0 is refreshed if it already holds connection
			// info; otherwise the existing scan rows are moved behind the new info, dropping the
			// row for the connected SSID.
			if (this.results.get(0) instanceof WifiInfo) {
				this.results.set(0, info);
			} else {
				List<Object> newServices = new ArrayList<>();
				for (Object obj: this.results) {
					ScanResult r = (ScanResult) obj;
					if (r.SSID.equals(connectedSsid)) {
						Pair<Boolean, Boolean> ssidPassWord =
								WifiSecurity.parseCapabilities(r.capabilities);
						this.connectedSecured = ssidPassWord.first;
					} else {
						newServices.add(r);
					}
				}
				this.results.clear();
				this.results.add(info);
				this.results.addAll(newServices);
			}
		} else if (results != null) {
			// Not connected, so the rows become the raw scan results in their given order. When
			// results is null in the remaining cases, the list is left as it was.
			this.results.clear();
			this.results.addAll(results);
		}
	}

	/**
	 * Called once per timer tick on the UI thread; it notifies after rebuilding so the list view
	 * redraws from the changed rows.
	 */
	public void refresh(List<ScanResult> updates, WifiInfo wifiInfo) {
		rebuildList(updates, wifiInfo);
		this.adapter.notifyDataSetChanged();
	}

	public ArrayAdapter getAdapter() {
		return this.adapter;
	}
}
