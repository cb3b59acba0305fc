/*
 * Checks that the required launcher package is installed at a high enough version. It then
 * extracts every .zip asset into a temp folder on external storage and copies each extracted
 * folder into a download folder. Finally it opens the launcher with the collected mids and
 * disables itself. Control flows in order: init, UnzipAsyncTask, endUnzip, InstallAsyncTask,
 * endInstall, openShakeHome. Each step starts only from the previous step's main-thread callback.
 * The task fields, xmlList and pDialog are shared between the activity and its inner tasks;
 * onPause cancels any running task and deletes the temp folder.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";

	/**
	 * checkLauncher results and dialog ids share one int space: init passes NOT_INSTALLED and
	 * LOW_VERSION straight to showDialog as ids. CHECK_COMPLETE (1) matches no dialog id.
	 */
	private static final int NOT_INSTALLED	= 2;
	private static final int LOW_VERSION	= 3;
	private static final int UNMOUNTED		= 4;
	private static final int PROGRESS_DIALOG	= 5;

	private static final int CHECK_COMPLETE	= 1;

	/**
	 * Ranks compared in openShakeHome; categoryToInt maps unknown category strings to -1, below
	 * every rank here.
	 */
	private static final int CATEGORY_TEMPLATE	= 1;
	private static final int CATEGORY_DOCK		= 2;
	private static final int CATEGORY_ICON		= 3;
	private static final int CATEGORY_BG		= 4;
	
	/**
	 * Each is non-null only while its task may be running: the end and cancel paths set it back to
	 * null. onPause and the progress dialog's cancel listener cancel only non-null ones.
	 */
	private UnzipAsyncTask unzipTask;
	private InstallAsyncTask installTask;
	private DeleteTempFolderAsyncTask deleteTask;
	/**
	 * Holds one ConfigXml per extracted zip whose folder ends up with a config.xml; openShakeHome
	 * reads it to build the mids extra.
	 */
	private ArrayList<ConfigXml> xmlList = new ArrayList<ConfigXml>();

	/**
	 * Assigned only when onCreateDialog builds PROGRESS_DIALOG, which UnzipAsyncTask.onPreExecute
	 * triggers before either task's onPostExecute reads it.
	 */
	private ProgressDialog pDialog;

	/**
	 * Created with the activity on the main thread; used to post mFailNoti 500 ms later.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		C.iLog(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

	@Override
	protected void onResume() {
		C.iLog(TAG, "onResume");

		super.onResume();

		// Runs on every resume, not only on creation, so coming back from the store or a dialog
		// reruns the launcher check and the whole unzip and install chain.
		init();
	}

	@Override
	protected void onPause() {
		C.iLog(TAG, "onPause");

		super.onPause();

		if(unzipTask != null)
		{
			unzipTask.cancel(true);
		}

		if(installTask != null)
		{
			installTask.cancel(true);
		}

		// asyntask
		deleteTask = new DeleteTempFolderAsyncTask();
		// Runs on every pause, including the one caused by openShakeHome starting the launcher.
		// The extracted files are only needed between the unzip and the copy.
		deleteTask.execute();
	}

	private void init()
	{
		// Only CHECK_COMPLETE starts work; checkLauncher returns one of the three handled values,
		// so default is not reached.
		switch (checkLauncher())
		{
			case CHECK_COMPLETE:
				// installer start
				startUnzip();
				break;

			case NOT_INSTALLED:
				showDialog(NOT_INSTALLED);
				break;

			case LOW_VERSION:
				showDialog(LOW_VERSION);
				break;

			default:
				break;
		}
	}

	private int checkLauncher()
	{
		// Stays NOT_INSTALLED unless a package name matches exactly; the loop stops at the first
		// match. Example: with a required minimum of 10 and an installed versionCode of 9, the
		// result becomes LOW_VERSION.
		int retVal = NOT_INSTALLED;

		List<PackageInfo> appInfoList = getApplicationContext().getPackageManager()
				.getInstalledPackages(0);
		final int count = appInfoList.size();


		for(int i = 0; i < count; ++i)
		{
			PackageInfo pi = appInfoList.get(i);

			if(pi.packageName.compareTo(C.LAUNCHER_PACKAGE) == 0)
			{
				Log.i(TAG, "SHAKE LAUNCHER VERSION : " + pi.versionCode);
				retVal = CHECK_COMPLETE;
				if(pi.versionCode < C.AVAILABLE_LAUNCHER_VERSION_CODE)
				{
					retVal = LOW_VERSION;
				}
				break;
			}
		}

		return retVal;
	}

	private String[] getAssetFiles()
	{
		String[] list = null;
		AssetManager asset = this.getAssets();

		try {
			list = asset.list("");
		} catch (IOException e) {
			C.eLog(TAG, "getAssetFiles", e);

			// The exception is built only so its printStackTrace appends the message to the log
			// file; list stays null on failure.
			new ShakeThemeException("getAssetFiles - IOException : " + e.getMessage()).printStackTrace();
		}

		return list;
	}

	private void startUnzip()
	{
		// Both the temp and download paths lie on external storage, so it must be mounted.
		// Otherwise the UNMOUNTED dialog's OK finishes the activity.
		if(isWriteEnable() == false)
		{
			showDialog(UNMOUNTED);
		}
		else
		{
			final String[] assetFileNames = getAssetFiles();

			unzipTask = new UnzipAsyncTask();
			// All asset names are passed; the task itself skips names not ending in .zip.
			unzipTask.execute(assetFileNames);
		}
	}

	private void endUnzip()
	{
		unzipTask = null;

		// Built the same way as in the tasks, so each asset maps to the folder the unzip wrote.
		// For example, themes.zip maps to tempLocation + "themes" + separator.
		final String tempLocation = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + C.TEMP_PATH;

		final String[] assetFileNames = getAssetFiles();


		for(String name : assetFileNames)
		{
			if(name.endsWith(".zip"))
			{
				// Check File
				int nPoint = name.lastIndexOf(".");
				String fileName = name.substring(0, nPoint) ;

				String target = tempLocation+fileName+File.separator;

				ConfigXml conf = buildConfigXml(target);

				if(conf != null)
				{
					xmlList.add(conf);
				}
			}
		}

		// An empty list means no extracted folder produced a config.xml; the fail toast then
		// finishes the activity and the install never starts.
		if(xmlList.size() == 0)
		{
			mHandler.postDelayed(mFailNoti, 500);
		}
		else
		{
			// The same asset list is passed so the copy covers exactly the folders that were
			// extracted.
			startInstall(assetFileNames);
		}
	}

	private void cancelUnzip()
	{
		unzipTask = null;
	}

	/** XML Validation & Select Config XML **/
	private ConfigXml buildConfigXml(String location)
	{
		// Returns null only when config.xml is missing after adjustConfigXml. A file that fails to
		// parse still yields a ConfigXml from readConfigXml.
		ConfigXml conf = null;

		adjustConfigXml(location);

		File f = new File(location+"config.xml");
		if(f.exists())
		{
			ParseXml parse = new ParseXml();
			conf 		= parse.readConfigXml(location+"config.xml");
		}

		return conf;
	}

	private void adjustConfigXml(String location)
	{
		/** Select Config XML **/
		String configName = getNationCodeConfigXml(location);

		C.dLog(TAG, "adjustConfigXml - conf = " + configName);

		if(configName.startsWith("config_"))
		{
			File configFile = new File(location+"config.xml");
			File variantFile = new File(location+configName);

			// The existing config.xml is removed first so the variant can take its name.
			if(configFile.exists())
			{
				configFile.delete();
				C.dLog(TAG, "adjustConfigXml- file delete: " + configFile.getName());
			}

			variantFile.renameTo(configFile);
			C.dLog(TAG, "adjustConfigXml- Rename: " + variantFile.getName() + " -> " + configFile.getName());
		}

		/** config 삭제 **/
		File garbage = new File(location);
		// Then every remaining config_ file is deleted. Example with nation code "de" and files
		// config.xml, config_de.xml and config_fr.xml: config_de.xml becomes config.xml and
		// config_fr.xml is deleted.
		for(File f : garbage.listFiles())
		{
			if(f.getName().startsWith("config_"))
			{
				C.dLog(TAG, "adjustConfigXml- file delete: " + f.getName());
				f.delete();
			}
		}
	}

	private String getNationCodeConfigXml(String location)
	{
		// The nation code comes from a string resource; "ko", or a variant file that is absent,
		// falls back to plain config.xml.
		String nationCode = getResources().getString(R.string.nation_code);
		/* if the nation code is korea, there is no nation code*/
		if (!nationCode.equals("ko"))
		{
			String configFileName = "config_" + nationCode + ".xml";
			File configXml 		= new File(location+configFileName);
			if(configXml.isFile())
			{
				return configFileName;
			}
		}
		
		return "config.xml";
	}

	private void startInstall(String[] zipFiles)
	{
		installTask = new InstallAsyncTask();
		installTask.execute(zipFiles);
	}

	private void endInstall()
	{
		installTask = null;

		// Called directly, not posted, because endInstall already runs on the main thread from
		// onPostExecute.
		mSuccessNoti.run();

		openShakeHome();
	}

	private void cancelInstall()
	{
		installTask = null;
	}
	
	private int categoryToInt(String category)
	{
		C.vLog(TAG, "category=" + category);
		int ret = -1;

		// "bg" and "theme" share the highest rank.
		if(category.equals("bg") || category.equals("theme"))
		{
			ret = CATEGORY_BG;
		}
		else if(category.equals("ico"))
		{
			ret = CATEGORY_ICON;
		}
		else if(category.equals("dock"))
		{
			ret = CATEGORY_DOCK;
		}
		else if(category.equals("template"))
		{
			ret = CATEGORY_TEMPLATE;
		}

		return ret;
	}

	public boolean isWriteEnable()
	{
		boolean externalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		C.vLog(TAG, "SD Card State: " + state);

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			externalStorageAvailable = true;
		}
		else
		{
			// Something else is wrong.
			externalStorageAvailable = false;
		}

		return externalStorageAvailable;
	}

	/** Application **/
	private void disableApplication()
	{
		// DONT_KILL_APP stops the component change from killing the app itself. The explicit
		// killProcess then ends it after the task has been moved to the back. Once disabled, this
		// activity can no longer be launched.
		getPackageManager().setComponentEnabledSetting(
				getComponentName(),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	/** Intent **/
	private void openShakeHome()
	{
		String mids = "";
		int refCategory = 0;

		for(ConfigXml con : xmlList)
		{
			String category = con.getCategory();
			int iCategory = categoryToInt(category);

			if(refCategory <= iCategory)
			{
				refCategory = iCategory;
			}

			// Each mid is followed by a tab, so mids "A" and "B" give "A\tB\t" with a trailing
			// tab.
			mids += con.getMid()+"\t";
		}
		
		// The launcher receives "open" = "setChangeContents" and the mids. NEW_TASK is set on the
		// intent.
		Intent intent = new Intent(C.LAUNCHER_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open", "setChangeContents");
        
        C.vLog(TAG, "openShakeHome: mids=" + mids);
        
        intent.putExtra("mids", mids);
		
		startActivity(intent);

		// Runs right after startActivity; it kills this process, so nothing after it executes.
		disableApplication();
	}


	/** DIALOG **/
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// showDialog caches each dialog by id. The store dialogs are not cancelable: OK calls
		// marketCheck and dismisses without finishing, while cancel finishes the activity.
		switch (id)
		{
			case NOT_INSTALLED:

				AlertDialog.Builder notInstalledBuilder = new AlertDialog.Builder(this);

				notInstalledBuilder.setMessage(getString(R.string.not_installed_message));
				notInstalledBuilder.setCancelable(false);
				notInstalledBuilder
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							marketCheck();
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
							finish();
						}
					});

				dialog = notInstalledBuilder.create();
				break;

			case LOW_VERSION:
				AlertDialog.Builder lowVersionBuilder = new AlertDialog.Builder(this);

				lowVersionBuilder.setMessage(getString(R.string.low_version_message));
				lowVersionBuilder.setCancelable(false);
				lowVersionBuilder
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							marketCheck();
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
							finish();
						}
					});

				dialog = lowVersionBuilder.create();
				break;

			case UNMOUNTED:
				AlertDialog.Builder unmountedBuilder = new AlertDialog.Builder(this);

				unmountedBuilder.setMessage(getString(R.string.unmounted_message));
				unmountedBuilder.setCancelable(false);
				unmountedBuilder
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
							MainActivity.this.finish();
						}
					});

				dialog = unmountedBuilder.create();
				break;

			case PROGRESS_DIALOG:

				pDialog = new ProgressDialog(this);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage(getString(R.string.install_contents_message));
				// Unlike the alerts, this one is cancelable: back cancels the running task, and
				// that task's cleanup posts the fail toast, which finishes the activity.
				pDialog.setCancelable(true);

				pDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog) {
						if(unzipTask != null)
						{
							unzipTask.cancel(true);
						}

						if(installTask != null)
						{
							installTask.cancel(true);
						}
					}
				});


				dialog = pDialog;
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/** Market Check **/
	private void openPlayStore()
	{
		String url = "market://details?id=" + C.LAUNCHER_PACKAGE;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		// Failure to find an app for the market URI is only logged.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			C.eLog(TAG, "openPlayStore", e);
		}
	}

	private void marketCheck()
	{
		if (isCurrNetwork())
		{
			openPlayStore();
		}
		else
		{
			Toast.makeText(getApplicationContext(), getString(R.string.network_unstable_message),
					Toast.LENGTH_LONG).show();
		}
	}


	private boolean isCurrNetwork()
	{
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi   = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


		// a device may lack one of the network types, so its info can be null
		if( (mobile != null && mobile.isAvailable() && mobile.isConnected())
				|| (wifi != null && wifi.isAvailable() && wifi.isConnected()))
		{
			return true;
		}

		return false;
	}

	private final Runnable mSuccessNoti = new Runnable()
	{
		@Override
		public void run()
		{
			Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.install_success_message),
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Posted with a delay from several failure paths; finishes the activity after showing the
	 * toast.
	 */
	private final Runnable mFailNoti = new Runnable()
	{
		@Override
		public void run()
		{
			Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.install_fail_message),
					Toast.LENGTH_LONG).show();
			MainActivity.this.finish();
		}
	};
	
    /**UnzipAsyncTask**/
    public class UnzipAsyncTask extends AsyncTask<String, Void, Boolean>{
		/**
		 * Kept so onDestroy can call cancel on the archive being extracted.
		 */
		private Decompress mDecompressor = null;
		private String tempLocation = null;

    	public UnzipAsyncTask()
    	{
    		tempLocation = Environment.getExternalStorageDirectory().getAbsolutePath()
    				+ File.separator + C.TEMP_PATH;
    	}

		/**
		 * Cleared by onDestroy and checked together with isCancelled before each asset, so a stop
		 * takes effect between archives.
		 */
		private boolean mRunning = true;

		@Override
		protected Boolean doInBackground(String... zipFiles)
		{
			for(String name : zipFiles)
			{
				if(!mRunning || isCancelled())
				{
					return false;
				}

				if(name.endsWith(".zip"))
				{
					/** Check File **/
					int nPoint = name.lastIndexOf(".");
					String fileName = name.substring(0, nPoint) ;

					String targetPath = tempLocation+fileName+File.separator;

					try
					{
						// The first ShakeThemeException aborts all remaining archives and yields
						// false.
						mDecompressor = new Decompress(MainActivity.this.getApplicationContext(), name, targetPath);
						mDecompressor.unzip();
					}
					catch (ShakeThemeException e)
					{
						C.eLog("UnzipAsyncTask", "Decompress", e);
						e.printStackTrace();
						return false;
					}
				}
			}

			return true;
		}

        @Override
		protected void onPreExecute() {
        	// Builds and shows pDialog before any onPostExecute can read it.
        	MainActivity.this.showDialog(PROGRESS_DIALOG);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			C.iLog("UnzipAsyncTask", "onPostExecute");

			if(result)
			{
				endUnzip();
			}
			else
			{
				// On failure the dialog is removed and onDestroy posts the fail toast, which
				// finishes the activity.
				if(pDialog.isShowing())
				{
					removeDialog(PROGRESS_DIALOG);
				}

				this.onDestroy();
				cancelUnzip();
			}

			super.onPostExecute(result);
		}

		/**
		 * For a cancelled AsyncTask, onCancelled runs instead of onPostExecute, so cleanup is
		 * repeated here.
		 */
		@Override
		protected void onCancelled()
		{
			C.iLog("UnzipAsyncTask", "onCancelled");

			this.onDestroy();
			cancelUnzip();
			super.onCancelled();
		}

		/**
		 * A private helper, not a lifecycle callback: it stops work and schedules the fail toast.
		 */
		private void onDestroy()
		{
			mRunning = false;

			if(mDecompressor != null)
			{
				mDecompressor.cancel();
			}

			tempLocation = null;

			mHandler.postDelayed(mFailNoti, 500);
		}
    }
    
    
    /**InstallAsyncTask**/
    public class InstallAsyncTask extends AsyncTask<String, Void, Boolean>{

    	private String mSourcePath = null;
    	private String mTargetPath = null;

		private boolean mRunning = true;
		private MFileUtils mFileUtil = new MFileUtils();

    	@Override
		protected Boolean doInBackground(String... asset) {
    		// Mirrors the unzip layout, so x.zip is copied from temp/x/ to download/x/.
    		String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath()
    				+ File.separator + C.TEMP_PATH;

    		String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
    				+ File.separator + C.DOWNLOAD_PATH;

            try
            {
                // The whole loop sits inside one try, so the first copy error stops all later
                // copies.
                for(String s : asset)
                {
                	if(!mRunning || isCancelled())
                	{
						return false;
                	}

                	if(s.endsWith(".zip"))
    				{
    					/** Check File **/
    					int nPoint = s.lastIndexOf(".");
    					String fileName = s.substring(0, nPoint) ;

    					mSourcePath = tempPath+fileName+File.separator;
    					mTargetPath = downloadPath+fileName+File.separator;

    					mFileUtil.copyDir(new File(mSourcePath), new File(mTargetPath));
    				}
                }
            }
            catch(ShakeThemeException e)
            {
            	C.eLog("InstallAsyncTask", "ShakeThemeException", e);
            	e.printStackTrace();
            	return false;
            }

			return true;
		}

    	@Override
		protected void onPostExecute(Boolean result) {
    		C.iLog("InstallAsyncTask", "onPostExecute");

    		// The dialog is removed before branching, so both outcomes close it.
    		if(pDialog.isShowing())
    		{
    			removeDialog(PROGRESS_DIALOG);
    		}

    		if(result)
    		{
    			endInstall();
    		}
    		else
    		{
				this.onDestroy();
    			cancelInstall();
    		}

    		super.onPostExecute(result);
		}

		@Override
		protected void onCancelled()
		{
			C.iLog("InstallAsyncTask", "onCancelled");

			mRunning = false;

			this.onDestroy();
			cancelInstall();

			super.onCancelled();
		}

		private void onDestroy()
		{
			mFileUtil.cancelCopy();

			mTargetPath = null;
			mSourcePath = null;
			mFileUtil = null;

			mHandler.postDelayed(mFailNoti, 500);
		}

    }

    /**
     * Deletes the entire temp folder in the background with no callbacks; onPause starts it.
     */
    public class DeleteTempFolderAsyncTask extends AsyncTask<Void, Void, Void>{


		@Override
		protected Void doInBackground(Void... nothing) {
			String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + C.TEMP_PATH;

			MFileUtils fileUtil = new MFileUtils();
			fileUtil.deleteDir(tempPath);

			return null;
		}
    }

	@Override
	protected void onDestroy() {
		// Cleared when the activity is destroyed.
		xmlList = null;

		super.onDestroy();
	}

}
