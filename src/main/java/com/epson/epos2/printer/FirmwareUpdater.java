/*
 * Reads a parsed RCX header (RcxHeaderAnalyzer) and the RCC sections stored after it to decide
 * which firmware areas need writing, estimate time and byte counts, and build the image sent to
 * the device. isValidRcxHeaderWithRcxInfo gates checkFirmwareInfo. enumUpdateAreas produces a list
 * of (area key, UpdateRequiredType) pairs that the time and size methods consume. calcSendSize
 * pairs list entries with stream sections by position, while the image builders match sections to
 * areas by unit id. Logging goes through a method looked up by reflection at class load, and
 * failures come back as -1 or integer codes, the latter often through one-element out arrays.
 */
package com.epson.epos2.printer;

import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FirmwareUpdater {
    /**
     * Per-area verdict from enumUpdateAreas. calcUpdateTime and calcSendSize count only
     * UPDATE_REQUIRED, while calcUpdateAllTime and calcAllSize count everything except
     * AREA_NOT_MATCHED.
     */
    public enum UpdateRequiredType {
		UPDATE_REQUIRED,
		UPDATE_NOT_REQUIRED,
		AREA_NOT_MATCHED,
		UPDATE_REQUIRED_WITH_REPEAT,
	}

    public interface OnProgressListener {
        public void onProgress(int progressPercent);
    }

    protected static Class<?> mClassOutputLog;
    protected static Method mOutputLogInfoMethod;
    static {
        // The class must still load when the logging class is absent, so a NoClassDefFoundError
        // during the lookup is swallowed here and logging then does nothing.
        try {
            initializeOuputLogFunctions();
        } catch (NoClassDefFoundError e) {
            // Nothing to do.
        }
    }

    protected static void initializeOuputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            // The target takes a long followed by its varargs packed as an Object[]; setAccessible
            // allows the call even when that method is not public.
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", long.class, Object[].class);
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void outputLogInfo(Object... args) {
        try {
            // If the lookup failed, the method field is null and invoke throws, which the catch
            // swallows, so logging never disturbs the caller; the 0 fills the long parameter.
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, args);
        }
        catch (Exception e) {
            //Ignoring exception
        }
    }

    private OnProgressListener m_progressListener = null;

    private boolean m_stopUpdate = false;

    public void setProgressListener(OnProgressListener progressListener) {
        m_progressListener = progressListener;
    }

    public void clearProgressListener() {
        m_progressListener = null;
    }

    /**
     * Compares fixed header fields with required values. It returns 43 for a null analyzer or on
     * the first mismatch, and 0 only when all fields pass. Groups A, B and C and field E/1 each
     * need one exact value.
     */
    public static int isValidRcxHeaderWithRcxInfo(RcxHeaderAnalyzer analyzer) {
        String temp = null;

        if (null == analyzer)
            return 43;

        temp = analyzer.get("A", "1");
        if (!temp.equals("1"))
            return 43;
        temp = analyzer.get("A", "2");
        if (!temp.equals("7"))
            return 43;
        temp = analyzer.get("B", "1");
        if (!temp.equals("TRUE"))
            return 43;
        temp = analyzer.get("B", "2");
        if (!temp.equals("TRUE"))
            return 43;
        temp = analyzer.get("C", "1");
        if (!temp.equals("1"))
            return 43;
        temp = analyzer.get("C", "2");
        if (!temp.equals("0"))
            return 43;
        temp = analyzer.get("E", "1");
        if (!temp.equals("2"))
            return 43;
        temp = analyzer.get("E", "2");
        // The data kind at E/2 may be any of nine accepted values; for example 1010 passes and
        // 2000 returns 43.
        if (!temp.equals("1000") && !temp.equals("1010") && !temp.equals("3000") && !temp.equals("1100") && !temp.equals("1200") && !temp.equals("1011") && !temp.equals("1012") && !temp.equals("1201") && !temp.equals("1202"))
            return 43;
        return 0;
    }

    /**
     * Returns the header check's code if that check fails, 43 when a required JSON key is missing,
     * and 50 when the header's product code or data kind differs from UpdateInfo/E in the JSON;
     * otherwise 0. isLatest is an out-parameter.
     */
    public static int checkFirmwareInfo(RcxHeaderAnalyzer analyzer, JSONObject json, String fwCurrentVersion, boolean[] isLatest) {
        int result;

        JSONObject jsonObj = null;

        String productName = null;
        String typeName = null;
        String firmVersion = null;
        String rcxModuleKind = null;
        String rcxProductCode = null;
        String rcxDataKind = null;
        String jsonProductCode = null;
        String jsonDataKind = null;

        if ((result = isValidRcxHeaderWithRcxInfo(analyzer)) != 0) {
            return result;
        }

        try {
            JSONObject jsonPrinterSpec = json.getJSONObject("PrinterSpec");
            jsonObj = jsonPrinterSpec.getJSONObject("Product");
            // getString throws when a key is absent, so ProductName and UpdateInfo/A/5 must exist
            // even though their values go unused; only TypeName is optional.
            productName = jsonObj.getString("ProductName");
            if (jsonObj.has("TypeName")) {
                typeName = jsonObj.getString("TypeName");
            }

            JSONObject jsonUpdateInfo = json.getJSONObject("UpdateInfo");
            JSONObject jsonUpdateA = jsonUpdateInfo.getJSONObject("A");
            rcxModuleKind = jsonUpdateA.getString("5");
            JSONObject jsonUpdateE = jsonUpdateInfo.getJSONObject("E");
            jsonProductCode = jsonUpdateE.getString("8");
            jsonDataKind = jsonUpdateE.getString("2");

            firmVersion = jsonObj.getString("PrinterFirmVersion");
            // An empty isLatest array is allowed and receives nothing; otherwise element 0 becomes
            // true only when PrinterFirmVersion equals fwCurrentVersion exactly.
            if (0 < isLatest.length) {
                if (firmVersion.equals(fwCurrentVersion)) {
                    isLatest[0] = true;
                }
                else {
                    isLatest[0] = false;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return 43;
        }

        rcxProductCode = analyzer.get("E", "8");
        if (!rcxProductCode.equals(jsonProductCode)) {
            return 50;
        }

        rcxDataKind = analyzer.get("E", "2");
        if (!rcxDataKind.equals(jsonDataKind)) {
            return 50;
        }

        return 0;
    }

    /**
     * Produces one pair per child key under E/6, in the order getChildrenKeys returns them,
     * comparing each area with the flattened keys of UpdateInfo/E in the JSON. For child 3 the
     * keys read are "6.3.1" (unit id), "6.3.4" (unit version) and "6.3.2" (DSP version).
     */
    public static List<Pair<Integer, UpdateRequiredType>> enumUpdateAreas(RcxHeaderAnalyzer analyzer, JSONObject json) {
        JSONObject jsonUpdateAreaInfo;

        String rcxUnitId = null;
        String rcxDSPVersion = null;
        String rcxUnitVersion = null;
        String jsonUnitVersion = null;
        String jsonDSPVersion = null;
        String jsonUnitId = null;

        int[] child_list = analyzer.getChildrenKeys("E", "6");
        List<Pair<Integer, UpdateRequiredType>> UpdateInfoList = new ArrayList<Pair<Integer, UpdateRequiredType>>();
        try {
            jsonUpdateAreaInfo = json.getJSONObject("UpdateInfo").getJSONObject("E");

            for (int i = 0; i < child_list.length; i++) {
                // getting UnitId to compare modules used
                try {
                    // A missing unit id key in the JSON marks only this area AREA_NOT_MATCHED
                    // rather than aborting the walk.
                    jsonUnitId = jsonUpdateAreaInfo.getString("6." + child_list[i]  + ".1");
                }
                catch (JSONException keyex) {
                    UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.AREA_NOT_MATCHED));
                    continue;
                }

                if (jsonUnitId.isEmpty()) {
                    UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.AREA_NOT_MATCHED));
                    continue;
                }

                rcxUnitId = analyzer.get("E", new int[]{6, child_list[i], 1});

                // A differing unit id adds AREA_NOT_MATCHED, so the list stays in step with child_list.
                if (jsonUnitId.equals(rcxUnitId)) {
                    rcxUnitVersion = analyzer.get("E", new int[]{6, child_list[i], 4});
                    jsonUnitVersion = jsonUpdateAreaInfo.getString("6." + child_list[i]  + ".4");

                    rcxDSPVersion = analyzer.get("E", new int[]{6, child_list[i], 2});
                    jsonDSPVersion = jsonUpdateAreaInfo.getString("6." + child_list[i]  + ".2");

                    // Equal unit and DSP versions mean the area is current; otherwise the header's
                    // E/6/n/5 field decides between a repeated and a single update.
                    if (rcxUnitVersion.equals(jsonUnitVersion) && rcxDSPVersion.equals(jsonDSPVersion)) {
                        UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.UPDATE_NOT_REQUIRED));
                    }
                    else if (analyzer.get("E", new int[]{6, child_list[i], 5}).equals("REPEAT")) {
                        UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.UPDATE_REQUIRED_WITH_REPEAT));
                    }
                    else {
                        UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.UPDATE_REQUIRED));
                    }
                }
                else {
                    UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.AREA_NOT_MATCHED));
                }

            }

        } catch (JSONException ex) {
            // Any other missing JSON key, such as a version key of a matching area, throws here
            // and discards every pair gathered so far, so the caller gets an empty list.
            ex.printStackTrace();
            UpdateInfoList = new ArrayList<Pair<Integer, UpdateRequiredType>>();
        }

        return UpdateInfoList;
    }

    /**
     * Reads B/3 as a decimal integer; a non-numeric or absent value makes parseInt throw, and the
     * method returns -1.
     */
    public static int calcRebootTime(RcxHeaderAnalyzer analyzer) {
        try {
        	String s_Value = analyzer.get("B", "3");
            int ret = Integer.parseInt(s_Value);
            return ret;
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Sums the E/6/n/3 value of every area except AREA_NOT_MATCHED, so repeat and not-required
     * areas count too; areas valued 30 and 45 give 75. A non-numeric value returns -1 through
     * invalidSize.
     */
    public static int calcUpdateAllTime(RcxHeaderAnalyzer analyzer, List<Pair<Integer, UpdateRequiredType>> UpdateInfoList) {
        int time = 0;
        for (Pair<Integer, UpdateRequiredType> item : UpdateInfoList) {
            if (item.second != UpdateRequiredType.AREA_NOT_MATCHED) {

                try {
                    time += Integer.parseInt(analyzer.get("E", new int[]{6, item.first, 3}));
                }
                catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return invalidSize;
                }
            }
        }
        return time;
    }

    /**
     * Unlike calcUpdateAllTime, only UPDATE_REQUIRED areas are summed; UPDATE_REQUIRED_WITH_REPEAT
     * and UPDATE_NOT_REQUIRED add nothing.
     */
    public static int calcUpdateTime(RcxHeaderAnalyzer analyzer, List<Pair<Integer, UpdateRequiredType>> UpdateInfoList) {
        int time = 0;
        try {
            for (Pair<Integer, UpdateRequiredType> item : UpdateInfoList) {
                if (item.second == UpdateRequiredType.UPDATE_REQUIRED) {
                    time += Integer.parseInt((analyzer.get("E", new int[]{6, item.first, 3})));
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
            return invalidSize;
        }
        return time;
    }

	/**
	 * The header holds the body length as ASCII hex text at a fixed offset, and the total is that
	 * length plus the header itself, so a field reading "1F4" gives HEADER_LENGTH + 500. A short
	 * header or non-hex text returns -1.
	 */
	private static int calcRccSize(byte[] rccHeader) {
        if (rccHeader.length < RccStream.HEADER_LENGTH)
            return -1;

        int rccBodySize;
        String rccBodySizeStr;
        try {
            rccBodySizeStr = new String(Arrays.copyOfRange(rccHeader, RccStream.LENGTH_ADDRESS, RccStream.LENGTH_ADDRESS + RccStream.LENGTH_LENGTH), "US-ASCII");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return -1;
        }
        try {
            rccBodySize = Integer.parseInt(rccBodySizeStr, 16);
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
            return -1;
        }
        return RccStream.HEADER_LENGTH + rccBodySize;
    }

    /**
     * Rewrites every matched area as UPDATE_REQUIRED, so calcSendSize totals all matched sections
     * and not only those needing an update.
     */
    public static int calcAllSize(InputStream gz, List<Pair<Integer, UpdateRequiredType>> UpdateInfoList) {
	List<Pair<Integer, UpdateRequiredType>> UpdateInfoList2 = new ArrayList<Pair<Integer, UpdateRequiredType>>();
        for (Pair<Integer, UpdateRequiredType> item : UpdateInfoList) {
            if (item.second != UpdateRequiredType.AREA_NOT_MATCHED) {
                UpdateInfoList2.add(new Pair<Integer, UpdateRequiredType>(item.first, UpdateRequiredType.UPDATE_REQUIRED));
            } else {
            	UpdateInfoList2.add(new Pair<Integer, UpdateRequiredType>(item.first, UpdateRequiredType.AREA_NOT_MATCHED));
            }
        }
        return calcSendSize(gz, UpdateInfoList2);
    }

    /**
     * Walks stream sections in step with the list, one section per entry by position, so the list
     * must come from the same RCX as the stream. Skipped entries only advance the stream, and the
     * loop ends early when sections run out.
     */
    public static int calcSendSize(InputStream gz, List<Pair<Integer, UpdateRequiredType>> UpdateInfoList) {
        RccStream rcs;
        try {
            rcs = new RccStream(gz);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
        int rccSize;
        int size = 0;
        for (Pair<Integer, UpdateRequiredType> item : UpdateInfoList) {
            if (item.second != UpdateRequiredType.UPDATE_REQUIRED) {
                if (!rcs.next()) {
                    break;
                } else {
                	continue;
                }
            }
            try {
                byte[] rccHeader = new byte[RccStream.HEADER_LENGTH];
                int readlen = 0;
                // read may return fewer bytes than requested, so reading repeats until the whole
                // header is buffered before its length field is parsed.
                do {
                    readlen += rcs.read(rccHeader, readlen, RccStream.HEADER_LENGTH - readlen);
                } while (readlen < RccStream.HEADER_LENGTH);
                rccSize = calcRccSize(rccHeader);
                if (rccSize == -1) {
                    return -1;
                } else {
                    size += rccSize;
                }
                if (!rcs.next()) {
                    break;
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return -1;
            }
        }
        return size;
    }

    public void stopUpdate() {
        m_stopUpdate = true;
    }

    /**
     * Selects areas whose kind (the value at E/6/n) and UnitID both equal an entry of unitTypes.
     * It then copies the payload of each RCC section whose unit id equals a selected area's
     * E/6/n/1. resultSize[0] gets the sum of those areas' declared E/6/n/3 values, not the copied
     * byte count. errorStatus[0] gets 0, 43 for a failed matching step, or 37 for stream errors.
     */
    public static ByteArrayOutputStream createWriteImage(byte[] rcx, RcxHeaderAnalyzer rha, ArrayList<Map> unitTypes, int[] resultSize, int[] errorStatus) {
		if (rcx == null || rha == null || unitTypes == null || resultSize == null || errorStatus == null) {
			return null;
		}
		int child_list[] = rha.getChildrenKeys("E", "6");
        List<Pair<Integer, UpdateRequiredType>> UpdateInfoList = new ArrayList<Pair<Integer, UpdateRequiredType>>();
        // compare units in RCX with the given unit types
        try {
		    // A unitTypes entry without UnitKind or UnitID, or holding a non-String there, throws,
		    // and that is reported as 43.
		    for (int i = 0; i < child_list.length; i++) {
	            String rcxUnitKind  = rha.get("E", new int[]{6, child_list[i]});
                String rcxUnitId = rha.get("E", new int[]{6, child_list[i]  , 1});
                for (int j = 0; j < unitTypes.size(); j++) {
                    Map  unit = unitTypes.get(j);
                    String unitKind = (String)unit.get("UnitKind"); 
                    String unitID = (String)unit.get("UnitID"); 
                    if (unitKind.equals(rcxUnitKind) && unitID.equals(rcxUnitId)) {
                        UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.UPDATE_REQUIRED));
                        break;
                    }
                }
            }
		}
		catch (Exception e) {
            errorStatus[0] = 43;
            return null;
		}

        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(rcx);
        }
        catch (Exception ex) {
            errorStatus[0] = 37;
            outputLogInfo(ex);
            return null;
        }
        RccStream rcs = null;
        int rccDataLength = 0;
        ByteArrayOutputStream extractedRcc = new ByteArrayOutputStream();
        byte[] rccBuff = new byte[1024];
        try {
            rcs = new RccStream(is);
        } catch (IOException ex) {
            errorStatus[0] = 37;
            return null;
        }
        // Sections without a unit id are skipped. A matching section is read to its end and the
        // area search stops at the first match, so each section is copied at most once.
        while (!rcs.isEofStream()) {
            String rccUnitId = rcs.getRccUnitId();
            if (rccUnitId != null) {
                for (Pair<Integer, UpdateRequiredType> item : UpdateInfoList) {
                    if (item.second == UpdateRequiredType.AREA_NOT_MATCHED)
                        continue;
                    try {
                        if (rha.get("E", new int[]{6, item.first, 1}).equals(rccUnitId)) {
                            rccDataLength += Integer.parseInt(rha.get("E", new int[]{6, item.first, 3}));
                            int len;
                            while(true) {
                                // Copies in 1024-byte chunks until read reports -1 for the current
                                // section; rcs.next() below then moves to the following section.
                                len = rcs.read(rccBuff, 0,rccBuff.length);
                                if (len == -1)
                                    break;
                                extractedRcc.write(rccBuff, 0, len);
                            }
                            break;
                        }
                    }
                    catch (IOException ex) { //RccStream.read
                        errorStatus[0] = 37;
                        return null;
                    }
                }
            }
            rcs.next();
        }
        resultSize[0] = rccDataLength;
        errorStatus[0] = 0;
        return extractedRcc;
    }

    /**
     * Computes resultSize[0] as createWriteImage does, but the image is a raw slice of rcx rather
     * than section payloads. The slice runs from just past the first 0x0C byte, skipping a
     * following CR LF, to the byte before the last occurrence of a fixed ASCII marker. If either
     * boundary is absent, the method sets 43 and returns null.
     */
    public static ByteArrayOutputStream createWriteImageSecure(byte[] rcx, RcxHeaderAnalyzer rha, ArrayList<Map> unitTypes, int[] resultSize, int[] errorStatus) {
		if (rcx == null || rha == null || unitTypes == null || resultSize == null || errorStatus == null) {
			outputLogInfo();
			return null;
		}
		int child_list[] = rha.getChildrenKeys("E", "6");
        List<Pair<Integer, UpdateRequiredType>> UpdateInfoList = new ArrayList<Pair<Integer, UpdateRequiredType>>();

        // compare units in RCX with the given unit types
        try {
		    for (int i = 0; i < child_list.length; i++) {
	            String rcxUnitKind  = rha.get("E", new int[]{6, child_list[i]});
                String rcxUnitId = rha.get("E", new int[]{6, child_list[i]  , 1});
                for (int j = 0; j < unitTypes.size(); j++) {
                    Map  unit = unitTypes.get(j);
                    String unitKind = (String)unit.get("UnitKind"); 
                    String unitID = (String)unit.get("UnitID"); 
                    if (unitKind.equals(rcxUnitKind) && unitID.equals(rcxUnitId)) {
                        UpdateInfoList.add(new Pair<Integer, UpdateRequiredType>(child_list[i], UpdateRequiredType.UPDATE_REQUIRED));
                        break;
                    }
                }
            }
		}
		catch (Exception e) {
            errorStatus[0] = 43;
            outputLogInfo(e);
            return null;
		}

		ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(rcx);
        }
        catch (Exception ex) {
            errorStatus[0] = 37;
            outputLogInfo(ex);
            return null;
        }
        RccStream rcs = null;
        int rccDataLength = 0;
        try {
            rcs = new RccStream(is);
        } catch (IOException ex) {
            errorStatus[0] = 37;
            outputLogInfo(ex);
            return null;
        }
        while (!rcs.isEofStream()) {
            String rccUnitId = rcs.getRccUnitId();
            if (rccUnitId != null) {
                for (Pair<Integer, UpdateRequiredType> item : UpdateInfoList) {
                    if (item.second == UpdateRequiredType.AREA_NOT_MATCHED)
                        continue;

                    if (rha.get("E", new int[]{6, item.first, 1}).equals(rccUnitId)) {
                        // This pass only totals declared sizes; no section bytes are copied.
                        rccDataLength += Integer.parseInt(rha.get("E", new int[]{6, item.first, 3}));
                        break;
                    }
                }
            }
            rcs.next();
        }

        byte[] FF = { 0x0c };
        int firmLen = rcx.length;

        int pos1 = -1;
        for(int i= 0; i< firmLen-1; i++){
            if(Arrays.equals(Arrays.copyOfRange(rcx, i, i+1), FF)){
                pos1 = i;
                break;
            }
        }

        if(pos1 == -1){
            outputLogInfo();
            errorStatus[0] = 43;
            return null;
        }

        byte[] KEY = {'S', 'E', 'I', 'K', 'O', ' ', 'E', 'P', 'S', 'O', 'N', ' ', 'E','p','s','o','n',
                      'N','e','t',' ','D','a','t','a' };

        int pos2 = -1;

        // The marker is searched backward from the end, so its last occurrence sets the end of the
        // slice.
        for(int i= firmLen - KEY.length; i>=0; i--){
            if(Arrays.equals(Arrays.copyOfRange(rcx, i, i + KEY.length), KEY)){
                pos2 = i;
                break;
            }
        }

        if(pos2 == -1){
            outputLogInfo();
            errorStatus[0] = 43;
            return null;
        }

        int cutstart = pos1 + 1;
        int cutend = pos2 - 1;

        byte[] CRLF = {0x0d, 0x0a};

        // Example: a first 0x0C at index 10 followed by CR LF, with the marker at index 500, gives
        // the slice of indices 13 through 499.
        if(Arrays.equals(Arrays.copyOfRange(rcx, cutstart, cutstart+2), CRLF)){
            cutstart = cutstart + 2;
        }
        byte[] extractedRcc = Arrays.copyOfRange(rcx, cutstart, cutend + 1);
        ByteArrayOutputStream tempoutputStream = new ByteArrayOutputStream();
        try {
            tempoutputStream.write(extractedRcc);
        } catch (Exception ex) {
            outputLogInfo();
            errorStatus[0] = 37;
            return null;
        }
        resultSize[0] = rccDataLength;
        errorStatus[0] = 0;
        return tempoutputStream;
    }

    /**
     * Copies the payload of every section whatever its unit, and takes resultSize[0] from header
     * field B/4 instead of summing areas. An unparsable header gives 43 and a stream failure gives
     * 37.
     */
    public static ByteArrayOutputStream createWriteImage_MOT(byte[] rcx, int[] resultSize, int[] errorStatus) {
		if (rcx == null  || resultSize == null || errorStatus == null) {
			return null;
		}

        RcxHeaderAnalyzer rha = FirmwareUpdate.getRcxHeaderAnalyzer(rcx);

        if (null == rha) {
            errorStatus[0] = 43;
            return null;
        }

        ByteArrayInputStream is = new ByteArrayInputStream(rcx);
        byte[] rccBuff = new byte[1024];
        ByteArrayOutputStream extractedRcc = new ByteArrayOutputStream();
        RccStream rcs = null;
        try {
            rcs = new RccStream(is);
        } catch (IOException ex) {
            errorStatus[0] = 37;
            return null;
        }
        while (!rcs.isEofStream()) {
            int len;
            try {
                while(true) {
                    len = rcs.read(rccBuff, 0,rccBuff.length);
                    if (len == -1)
                        break;
                    extractedRcc.write(rccBuff, 0, len);
                }
            }
            catch (IOException ex) {
                errorStatus[0] = 37;
                return null;
            }
            rcs.next();
        }
		// B/4 must hold decimal digits, since Integer.valueOf throws a NumberFormatException on
		// anything else.
		resultSize[0] = Integer.valueOf(rha.get("B", "4"));
        errorStatus[0] = 0;
        return extractedRcc;
    }

    /**
     * Value -1 returned by the time sums when an area's time field is not a number.
     */
    static private int invalidSize = -1;
}
