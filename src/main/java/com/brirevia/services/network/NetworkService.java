/*
 * A lazily created singleton that starts server requests, each a BaseConnectionPack, and keeps
 * track of the ones it started. packsMap holds every started pack by its key. workoutPackMap also
 * holds workout sync packs under delete_, upload_ and download_ keys, so the same workout is not
 * synced twice at once. handleWorkoutSynchronization reads pending ids from TrainingDataManager
 * and starts the packs that are missing, with this service as listener. didReciveData then updates
 * the local database and drops the key. Request methods that need a session start nothing when the
 * user has no session key.
 */
package com.brirevia.services.network;

import android.util.Log;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.connectionPacks.BaseConnectionPack;
import com.brirevia.connectionPacks.DeleteWorkoutPack;
import com.brirevia.connectionPacks.GetAltitudesPack;
import com.brirevia.connectionPacks.GetSessionPack;
import com.brirevia.connectionPacks.GetStatisticsPack;
import com.brirevia.connectionPacks.GetUserInfoPack;
import com.brirevia.connectionPacks.GetWorkoutDataPack;
import com.brirevia.connectionPacks.GetWorkoutsPack;
import com.brirevia.connectionPacks.RegisterUserInfoPack;
import com.brirevia.connectionPacks.SaveWorkoutPack;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NetworkService implements NetworkServiceListener {

	private HashMap<String, Object> packsMap = new HashMap<String, Object>();
	private HashMap<String, Object> workoutPackMap = new HashMap<String, Object>();

	private static NetworkService instance;
	private boolean isWifiEnabled;

	private NetworkService() {

		super();
		checkOnWifi();
	}

	public static NetworkService getInstance() {

		if (instance == null) {

			instance = new NetworkService();
		}

		return instance;
	}

	/**
	 * Each value is cast to BaseConnectionPack and stopped, and the map is emptied only after all
	 * of them have been stopped.
	 */
	private void stopPacks(HashMap<String, Object> map) {

		Set<String> keySet = map.keySet();

		for (String objects : keySet) {
			BaseConnectionPack baseConnectionPack = (BaseConnectionPack) map
					.get(objects);
			baseConnectionPack.stop();
		}

		map.clear();
		Log.i("sporty", "stop packs");
	}

	/**
	 * Dispatches on the exact class of the finished pack; packs of any other class are ignored.
	 */
	public void didReciveData(Object data) {

		BaseConnectionPack pack = (BaseConnectionPack) data;

		if (pack.getClass() == DeleteWorkoutPack.class) {

			long workoutId = ((DeleteWorkoutPack) pack).getId();
			TrainingDataManager.delete(AppConstants.getContext(), workoutId);
			// The key is built the same way as in handleWorkoutSynchronization, so the matching
			// entry is found and removed.
			workoutPackMap.remove(String.format("delete_%d", workoutId));
			Log.i("sporty",
					"didReceiveData removed workout data id = " + workoutId);
		} else if (pack.getClass() == SaveWorkoutPack.class) {

			TrainingMetaData metaData = ((SaveWorkoutPack) pack).getMetadata();
			// The local uid is kept for the upload_ key, because the metadata's uid is replaced
			// below by the server id.
			long id = metaData.getUid();

			// The row under the local uid is deleted and the metadata reinserted under the server
			// id with the on-server-and-local status; for example, local workout 7 saved as server
			// id 1234 leaves only row 1234.
			TrainingDataManager.delete(AppConstants.getContext(),
					metaData.getUid());
			// The long server id is cast to int, so values beyond the int range wrap.
			metaData.setUid((int) (((SaveWorkoutPack) pack).getId()));
			Log.i("sporty",
					"didReceiveData set uid = "
							+ ((SaveWorkoutPack) pack).getId());
			TrainingDataManager
					.insert(AppConstants.getContext(),
							metaData,
							AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData
									.getValue());
			Log.i("sporty",
					"didReceiveData saved to workout data status = "
							+ AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData
									.getValue());

			workoutPackMap.remove(String.format("upload_%d", id));
		} else if (pack.getClass() == GetWorkoutDataPack.class) {

			TrainingMetaData metaData = ((GetWorkoutDataPack) pack)
					.getMetadata();
			// Updates the row with the downloaded data first, then stores the requested id as the
			// uid and sets the status on that row.
			TrainingDataManager
					.update(AppConstants.getContext(),
							metaData,
							AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData
									.getValue());
			long workoutId = ((GetWorkoutDataPack) pack).getId();
			metaData.setUid((int) workoutId);
			TrainingDataManager
					.setStatus(AppConstants.getContext(),
							AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData
									.getValue(), metaData.getUid());
			workoutPackMap.remove(String.format("download_%d", workoutId));
		}
	}

	public void didFildData(Object error) {

	}

	public boolean getIsWifiEnabled() {

		return isWifiEnabled;
	}

	/**
	 * The listener is set before start so it is in place when the pack reports; a pack with a key
	 * already in packsMap replaces that entry without stopping it.
	 */
	public void addAndStartPack(BaseConnectionPack pack,
			NetworkServiceListener listener) {

		pack.setNetworkServiceListener(listener);
		packsMap.put(pack.getKey(), pack);
		pack.start();
		Log.i("sporty", "add and start pack ");
	}

	public void removePack(BaseConnectionPack pack) {

		packsMap.remove(pack.getKey());
		Log.i("sporty", "remove pack ");
	}

	public void removeWorkoutPack(String key) {

		workoutPackMap.remove(key);
		Log.i("sporty", "remove workout pack ");
	}

	public void checkOnWifi() {

	}

	public void getSessionKey(String username, String password,
			NetworkServiceListener listener) {

		// LoginPack

		GetSessionPack pack = new GetSessionPack();
		pack.setLogin(username);
		pack.setPassword(password);
		addAndStartPack(pack, listener);
	}

	public void getUserInfo(String sessionKey, NetworkServiceListener listener) {

		GetUserInfoPack pack = new GetUserInfoPack();
		pack.setSessionKey(sessionKey);
		addAndStartPack(pack, listener);
	}

	/**
	 * Without a session key nothing is started and the listener is never called.
	 */
	public void getWorkout(int year, int month, NetworkServiceListener listener) {

		if (AppFacade.getInstance().getUserInfo().getSessionKey() != null) {

			GetWorkoutsPack pack = new GetWorkoutsPack();
			pack.setYear(year);
			pack.setMonth(month);
			Log.i("sporty", "get bworkout " + year + " "
					+ month);
			addAndStartPack(pack, listener);
		}

	}

	public void saveWorkoutPack(TrainingMetaData metadata,
			NetworkServiceListener listener) {

		// Unlike the other session checks, this one logs the missing session key.
		if (AppFacade.getInstance().getUserInfo().getSessionKey() == null) {
			Log.i("sporty",
					"save workout pack : session key = null");
		} else {
			SaveWorkoutPack pack = new SaveWorkoutPack();
			pack.setMetadata(metadata);

			addAndStartPack(pack, listener);
			Log.i("sporty",
					"save workout pack : add and start pack");
		}

	}

	public void registerUserWithParams(String params,
			NetworkServiceListener listener) {

		RegisterUserInfoPack pack = new RegisterUserInfoPack();
		pack.setParams(params);
		addAndStartPack(pack, listener);
	}

	public void getStatistics(NetworkServiceListener listener) {

		if (AppFacade.getInstance().getUserInfo().getSessionKey() != null) {
			GetStatisticsPack pack = new GetStatisticsPack();
			addAndStartPack(pack, listener);
		}

	}

	public void getAltitude(ArrayList<TrackLocation> locations,
			NetworkServiceListener listener) {

		GetAltitudesPack pack = new GetAltitudesPack();
		pack.setLocations(locations);

		addAndStartPack(pack, listener);
	}

	/**
	 * Stops and forgets this workout's upload and download packs if present; a delete pack and the
	 * entries in packsMap are left as they are.
	 */
	public void stopUploadAndDownloadWorkout(int id) {

		// Upload
		String key = String.format("upload_%d", id);
		BaseConnectionPack packToStop = (BaseConnectionPack) workoutPackMap
				.get(key);
		if (packToStop != null) {
			packToStop.stop();
			workoutPackMap.remove(key);
		}

		// Download
		key = String.format("download_%d", id);
		packToStop = (BaseConnectionPack) workoutPackMap.get(key);
		if (packToStop != null) {
			packToStop.stop();
			workoutPackMap.remove(key);
		}
		Log.i("sporty", "stop upload and download");
	}

	/**
	 * Ids that already have a pack under their key are skipped, so repeated calls while packs run
	 * start nothing new; deletes are started first, then uploads, then downloads.
	 */
	public void handleWorkoutSynchronization() {

		Log.i("sporty", "handle syncs");

		List<Long> delIds = TrainingDataManager.getDeleteIds(AppConstants
				.getContext());

		List<Long> uploadIds = TrainingDataManager.getUploadIds(AppConstants
				.getContext());
		List<Long> downloadIds = TrainingDataManager.getDownloadIds(AppConstants
				.getContext());

		Log.i("sporty", "upload ids size = "
				+ uploadIds.size());
		// Delete
		for (Long id : delIds) {

			String key = String.format("delete_%d", id);
			BaseConnectionPack pack = (BaseConnectionPack) workoutPackMap
					.get(key);
			if (pack == null) {

				// Delete
				pack = new DeleteWorkoutPack();
				((DeleteWorkoutPack) pack).setId(id);
				workoutPackMap.put(key, pack);
				addAndStartPack(pack, this);
			}
		}
		for (Long id : uploadIds) {

			// Upload
			String key = String.format("upload_%d", id);
			BaseConnectionPack pack = (BaseConnectionPack) workoutPackMap
					.get(key);
			if (pack == null) {

				// The metadata is read from the database when the pack is created, so the upload
				// carries the row as it was at that moment.
				pack = new SaveWorkoutPack();
				((SaveWorkoutPack) pack).setMetadata(TrainingDataManager
						.getMetadata(AppConstants.getContext(), id));
				workoutPackMap.put(key, pack);
				addAndStartPack(pack, this);
			}
		}
		for (Long id : downloadIds) {
			// Download
			String key = String.format("download_%d", id);
			BaseConnectionPack pack = (BaseConnectionPack) workoutPackMap
					.get(key);
			if (pack == null) {

				pack = new GetWorkoutDataPack();
				((GetWorkoutDataPack) pack).setId(id);
				workoutPackMap.put(key, pack);
				addAndStartPack(pack, this);

			}
		}
	}

	/**
	 * Stops and clears the workout map first, then the general pack map.
	 */
	public void stopUploadAndDownload() {

		Log.i("sporty", "stop upload and download");
		stopPacks(workoutPackMap);
		stopPacks(packsMap);
	}

}
