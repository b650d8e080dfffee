/*
 * Holds app-wide constants: the service addresses, ranges for user input, sport lookup tables
 * indexed by sport position, and enums that each carry an explicit int code. It also holds a
 * static Context that AppFacade uses for all its file reads and writes. Each enum returns its code
 * through getValue, and for GoalValueIndexes that code differs from its ordinal. setContext must
 * run before AppFacade saves or loads anything, because those methods call getContext and use the
 * result directly.
 */
package com.brirevia.app;

import android.content.Context;

import com.ralrivo.nordevik.R;

public class AppConstants {

    /* 
    TYPE				VALUE
    Undefined			0
    Integer				1
    Varchar				2	
    Password			3
    Text				4
    Date Time			5
    Double Value		6 */
    public static final String TAG = "BrireViaLog";
    public static final String TAG_UI_IMAGE = "101";
    /**
     * The registration address carries fixed query values for workout level, max heart rate,
     * weight and gender.
     */
    public static final String REGISTER_LINK = "https://services.trainingapi.example/TrainingService/TrainingService.svc/CreatePrivateUser/?workoutlevel=2&maxheartrate=180&weight=75&gender=M";
    public static final String HOST = "https://services.trainingapi.example/TrainingService/TrainingService.svc";
    public static final int MAX_UPDATE_GPS_FREQUENCY = 10;
    public static final int MIN_UPDATE_GPS_FREQUENCY = 1;
        
    public static final int MAX_WEIGHT = 200;
    public static final int MIN_WEIGHT = 30;
    public static final int MAX_AGE = 80;
    public static final int MIN_AGE = 10;
    public static final int MIN_HEARTRATE = 70;
    public static final int MAX_HEARTRATE = 250;
    public static final int MAX_MAX_PULS = 250;
    public static final int MIN_MAX_PULS = 40;
    /**
     * Evaluates to 3600 seconds.
     */
    public static final int SECOND_IN_HOUR = 60*60;
    public static final int MAX_SPEED = 120;
    
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    
    /**
     * Static, so one Context is shared by every caller; getContext returns null until setContext
     * is first called, and each later call replaces it.
     */
    private static Context context = null;
    
    /**
     * Position i here is a sport type, and AppFacade.getActivityId(i) returns SPORT_ID[i] for the
     * same i; both arrays hold 30 entries.
     */
    public static final int[] SPORT_IMAGE_ID = {
    	/*0*/R.drawable.sport_sykling, 	R.drawable.sport_spinning,	R.drawable.sport_loping,			R.drawable.sport_turgaing,		R.drawable.sport_hike,
    	/*5*/R.drawable.sport_ski,		R.drawable.sport_tennis,	R.drawable.sport_roing,				R.drawable.sport_skating,		R.drawable.sport_svomming, 
    	/*10*/R.drawable.sport_aerobic, R.drawable.sport_bodypump,	R.drawable.sport_zumba,				R.drawable.sport_steppulse,		R.drawable.sport_pilates,
    	/*15*/R.drawable.sport_redcord,	R.drawable.sport_ellipse, 	R.drawable.sport_kettlebells,		R.drawable.sport_styrke,		R.drawable.sport_treningsstudio,
    	/*20*/R.drawable.sport_kroppsarbeid, R.drawable.sport_golf,	R.drawable.sport_kayak,				R.drawable.sport_kampsport,		R.drawable.sport_ballspill,
    	/*25*/R.drawable.sport_fotball,	R.drawable.sport_handball,	R.drawable.sport_rullebrett,		R.drawable.sport_skoyter,		R.drawable.sport_andre
    };
    
 
	/**
	 * AppFacade looks this up in both directions: getActivityId reads by position, and getType
	 * returns the first position with an equal entry. So 19, stored at positions 8 and 28, always
	 * maps back to 8. The last entry, -1, is also what getActivityId returns for an out-of-range
	 * position, and getType(-1) returns 29.
	 */
	public static final int[] SPORT_ID = {
		4, 13, 149, 1, 36, 5, 35, 11, 19, 8, 9, 96, 126, 43, 41, 77, 45, 173, 6, 37,
		72, 10, 15, 17, 7, 49, 48, 99, 19, -1};

	public static final int[] SPORT_CALORIES 	= 
	{ 648, 734, 691, 415, 500, 789, 745, 302, 680, 
		689, 620, 610, 614, 605, 285, 450, 616, 499, 518, 
		518, 520, 326, 326, 541, 511, 605, 770, 455, 680 };
	
	public static final int[] MAX_SPORT_SPEED = {100, 100, 50, 50, 50, 100, 0, 100, 100};
	public static final String[] REGISTER_VALUE	= {"firstname", "lastname", "email", "pw"};
	public static final int[] FEELING_IMAGE_ID = { R.drawable.feeling1_97x26, R.drawable.feeling2_97x26, R.drawable.feeling3_97x26, R.drawable.feeling4_97x26 };

	/**
	 * These codes differ from ColumnType's, for example integer is 2 here and 1 there, so one
	 * enum's code cannot be read as the other's.
	 */
	public enum ValueType
	{
		
		eUnknownValueType( 0 ),
		eDateValueType( 1 ),
		eIntegerValueType( 2 ),
		eDoubleValueType( 3) ;
		
		private int value;
		
		private ValueType(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}

	//0 = Pending to delete, Fully deleted
	//1 = Active on client, pending to post changes to server
	//2 = Active on server.  Only metadata has been downloaded, not detailed session data
	//3 = Active on server.  All metadata + detailed data has been stored on client
	
	public enum TrainingDataStatus
	{
		
		eStatusDeleted( 0 ),
		eStatusIsLocal( 1 ),
		eStatusOnServerAndLocalWithoutData( 2) ,
		eStatusOnServerAndLocalWithData( 3);

		private int value;
		
		private TrainingDataStatus(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}

	public enum GPSSygnal{
		
		eGPSDisabled(0), eGPSBad( 1 ), eGPSNormal( 2) , eGPSBest( 3);

		private int value;
		
		private GPSSygnal(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}
	public enum GoalValueIndexes
	{
		
		/**
		 * The codes are declared out of order (1, 10, 6), so ordinal() does not match getValue()
		 * and only getValue() gives the code.
		 */
		eGoalValueDistance( 1 ),eGoalValueHeartrate( 10 ), eGoalValueKilocalories( 6) ;
		
		private int value;
		
		private GoalValueIndexes(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}
	
	public enum ActivityGroupIds
	{
		
		eActivityWalking( 1 ),eActivityCycling( 2 ), eActivityCrossCountry( 3) ,eActivityIceskating( 4) ;
		
		private int value;
		
		private ActivityGroupIds(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}
	
	public enum SportType	{
			
		/**
		 * Each code here equals the constant's declaration position, from 0 to 8.
		 */
		eCycling( 0 ),eSpinning( 1 ), eRunning( 2) ,eSki( 3 ), eTennis( 4) ,eWalking( 5 ), eRowing( 6) ,eSkating( 7 ), eSwimming( 8) ;
		
		private int value;
		
		private SportType( int value )
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}
	
	public enum ColumnType 
	{
		eUndefined( 0 ),eInteger( 1 ), eVarchar( 2) ,ePassword( 3 ), eText( 4) ,eDate( 5 ), eDouble( 6) ;
		
		private int value;
		
		private ColumnType(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}

	}
	
	
	/**
	 * AppFacade opens and renames its files through this Context, so the value set here decides
	 * where user info is stored.
	 */
	public static void setContext(final Context context)
	{
		AppConstants.context = context;
	}
	
	public static Context getContext()
	{
		return AppConstants.context;
	}

}
