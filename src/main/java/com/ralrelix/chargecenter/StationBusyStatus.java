/*
 * Five charging station states, mapped to the codes 0 to 4 in declaration order and to English
 * display labels.
 */
package com.ralrelix.chargecenter;

//充电站状态
public enum StationBusyStatus {
     CHARGESTATION_BUSY,
     CHARGESTATION_FREE,
     CHARGESTATION_UNUSABLE,
     CHARGESTATION_ONBUILD,
     CHARGESTATION_ONOVERHAUL;

     /**
      * Codes outside 0 to 4, for example 5 or -1, return null.
      */
     public static StationBusyStatus getProperty(short value) {
      switch (value) {
      case 0:
       return CHARGESTATION_BUSY;
      case 1:
       return CHARGESTATION_FREE;
      case 2:
       return CHARGESTATION_UNUSABLE;
      case 3:
       return CHARGESTATION_ONBUILD;
      case 4:
       return CHARGESTATION_ONOVERHAUL;
      }

      return null;
     }

     /**
      * Inverse of getProperty, so getPropertyByStatus(getProperty((short) 3)) is 3; a null
      * argument throws NullPointerException at the switch.
      */
     public static int getPropertyByStatus(StationBusyStatus value) {
      switch (value) {
      case CHARGESTATION_BUSY:
       return 0;
      case CHARGESTATION_FREE:
       return 1;
      case CHARGESTATION_UNUSABLE:
       return 2;
      case CHARGESTATION_ONBUILD:
       return 3;
      case CHARGESTATION_ONOVERHAUL:
       return 4;
      }

      return -1;
     }

     /**
      * Gives one label per state, such as Free for code 1; null input also throws at the switch.
      */
     public static String getPropertyString(StationBusyStatus value) {
      switch (value) {
      case CHARGESTATION_BUSY:
       return "Busy";
      case CHARGESTATION_FREE:
       return "Free";
      case CHARGESTATION_UNUSABLE:
       return "Unusable";
      case CHARGESTATION_ONBUILD:
       return "Onbuild";
      case CHARGESTATION_ONOVERHAUL:
       return "Onoverhaul";
      }

      return null;
     }
}
