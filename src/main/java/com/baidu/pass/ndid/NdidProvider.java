package com.baidu.pass.ndid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.baidu.pass.ndid.base.utils.Logger;
import com.baidu.pass.ndid.common.util.NdidCipher;
import com.baidu.pass.ndid.store.NdidStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依次从运行时缓存、SP、内部文件、其他应用、系统设置、外部存储读取 ndid，
 * 都没有时新建，并回写到各个存储位置
 */
public class NdidProvider {
    private Context context;

    private NdidRecord record;

    public static String TAG = "d";

    private static String ACTION_NDID = "com.baidu.pass.intent.action.NDID";

    private static String internalFileName = ".libbaiducuid.so";

    private static String externalFileName = ".BD_SAPI_CACHE/.libbaiducuid.so";


    private static String salt1 = "K7ARghI5UE8DovYWKdkXjleACbDygPYyLBEbPrnaTK2TPY2BpIBJ5nqM370X3xkA";
    private static String salt2 = "ckObuiHunB1VOUqzeq7aSLmFykAOsmj3YEupVIggPIV9pKbFgRYM2HrHmbmIXpwP";

    public NdidProvider(Context context) {
        this.context = context;
    }


    public String getNdid() {
        try {

            String runtimeNDID = null;

            if (record != null) {
                if (!TextUtils.isEmpty(record.cuid)) {
                    runtimeNDID = record.cuid;
                    Logger.d(TAG, "getNDID", "runtime ndid", record.cuid);
                }
            }

            String spNDID = CuidStore.getInstance(context).getCuid();

            int source = 0;

            if (TextUtils.isEmpty(runtimeNDID)) {
                Logger.d(TAG, "getNDID", "spNDID", spNDID);

                runtimeNDID = NdidCipher.decrypt(context, spNDID);

                source = 1;
            }

            String internalNDID = NdidStorage.readFile(context, new File(context.getFilesDir(), internalFileName));
            Logger.d(TAG, "getNDID", "internalNDID", internalNDID);
            if (TextUtils.isEmpty(runtimeNDID)) {
                runtimeNDID = NdidCipher.decrypt(context, internalNDID);

                source = 2;
            }

            String[] otherAppNdidResult = findOtherAppNdid();
            Logger.d(TAG, "getNDID", "otherAppNDID", otherAppNdidResult != null ? otherAppNdidResult[0]
                    : "empty");
            String existPkg = null;
            if (TextUtils.isEmpty(runtimeNDID) && otherAppNdidResult != null && !TextUtils.isEmpty(otherAppNdidResult[0])) {
//                decrypt
                runtimeNDID = NdidCipher.decrypt(context, otherAppNdidResult[0]);
                existPkg = otherAppNdidResult[1];
                source = 3;
            }


            String setNDID = NdidStorage.getSystemSetting(context, "baidu_pass_cuid");

            Logger.d(TAG, "getNDID", "settingNDID", setNDID);
            if (TextUtils.isEmpty(runtimeNDID)) {
                source = 4;
                //  Setting NDID
                runtimeNDID = NdidCipher.decrypt(context, setNDID);
            }

            String externalNDID = NdidStorage.readExternalFile(context, externalFileName);

            Logger.d(TAG, "getNDID", "externalNDID", externalNDID);

            if (TextUtils.isEmpty(runtimeNDID)) {

                source = 5;
                runtimeNDID = NdidCipher.decrypt(context, externalNDID);

            }


            if (TextUtils.isEmpty(runtimeNDID)) {
                source = 6;
                runtimeNDID = createRecord();
                Logger.d(TAG, "getNDID", "createNDID()", runtimeNDID);

            }

//            以上所有获取到的对象

            String ndid = NdidCipher.encrypt(context, runtimeNDID);

            Logger.d(TAG, "getNDID", "encryptNDID", ndid);

            if (!TextUtils.isEmpty(ndid) && !ndid.equals(spNDID)) {
                Logger.d(TAG, "getNDID", "writeData2SP", ndid);
                CuidStore.getInstance(context).setCuid(ndid);
            }

            if (!TextUtils.isEmpty(ndid) && !ndid.equals(internalNDID)) {
                Logger.d(TAG, "getNDID", "writeData2Internal", ndid);
                NdidStorage.writeInternalFile(context, internalFileName, ndid);

            }

            if (!TextUtils.isEmpty(ndid) && !ndid.equals(setNDID)) {
                Logger.d(TAG, "getNDID", "setSystemSettingValue", ndid);

                NdidStorage.setSystemSetting(context, "baidu_pass_cuid", ndid);

            }

            if (!TextUtils.isEmpty(ndid) && !ndid.equals(externalNDID)) {

                Logger.d(TAG, "getNDID", "writeData2External", ndid);
                NdidStorage.writeExternalFile(context, externalFileName, ndid.getBytes());

            }

            NdidRecord result = new NdidRecord();
            try {
                result = NdidRecord.fromJson(new JSONObject(runtimeNDID));

            } catch (Exception e) {
                result.cuid = runtimeNDID;
                result.createTime = 0L;
                Logger.logException(e);
            }

            reportSource(result, source, existPkg);

            record = result;

            return result.cuid;

        } catch (Exception e) {
            Logger.logException(e);
        }

        return "";

    }

    private void reportSource(NdidRecord result, int source, String otherApp) {
    }

    public String createRecord() {
        NdidRecord record = new NdidRecord();
        record.cuid = generateNdid();
        record.createTime = System.currentTimeMillis();

        return record.toJson();
    }


    static class NdidRecord {
        public String cuid;
        public long createTime;

        public static NdidRecord fromJson(JSONObject json) {
            NdidRecord record = new NdidRecord();
            record.cuid = json.optString("cuid");
            record.createTime = json.optLong("create_time", 0L);
            return record;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("cuid", cuid);
                json.put("create_time", createTime);
            } catch (JSONException e) {
                Logger.logException(e);
            }
            return json.toString();
        }
    }


    public String generateNdid() {
        Logger.d(TAG, "createNDID", "startTime", System.currentTimeMillis());
        int uuidTag = 0x67;

        try {
            String origin = NdidStorage.getAndroidId(context);
            if (TextUtils.isEmpty(origin)) {
                origin = UUID.randomUUID().toString().replace("-", "");
                uuidTag = 0x65;
            }


            byte[] originByte = NdidStorage.decodeHex(origin.getBytes());
            Logger.d(TAG, "androidID", "source", origin, "ndidType", (short) uuidTag, "hex",
                    NdidCipher.bytesToHex(originByte));

            byte[] hudHex = NdidStorage.decodeHex(NdidStorage.md5((salt1 + origin).getBytes()));

            byte kudHex[] = new byte[hudHex.length + salt2.getBytes().length + originByte.length];
            System.arraycopy(hudHex, 0, kudHex, 0, hudHex.length);
            System.arraycopy(salt2.getBytes(), 0, kudHex, hudHex.length, salt2.getBytes().length);

            System.arraycopy(originByte, 0, kudHex, hudHex.length + salt2.getBytes().length, originByte.length);

            byte[] kud2Byte = NdidStorage.decodeHex(NdidStorage.md5(kudHex));

            // 交错取两段摘要的前 4 个字节
            byte ndid[] = new byte[8];
            for (int i = 0; i < 4; i++) {
                ndid[2 * i] = hudHex[i];
                ndid[2 * i + 1] = kud2Byte[i];
            }

            byte typeBytes[] = {NdidStorage.shortToByte((short) (NdidStorage.shortToByte((short) uuidTag)
                    ^ NdidStorage.shortToByte((short) 0x81)))};

            byte source[] = new byte[ndid.length + 1 + originByte.length];
            System.arraycopy(typeBytes, 0, source, 0, typeBytes.length);
            System.arraycopy(ndid, 0, source, typeBytes.length, ndid.length);
            System.arraycopy(originByte, 0, source, typeBytes.length + ndid.length, originByte.length);

            Logger.d(TAG, "createNDID", "endTime", System.currentTimeMillis());

            String prefix = String.format("%02x", Integer.valueOf(NdidStorage.shortToByte((short) 1) ^ 0xfa));

            return prefix + NdidStorage.encode(source, "0Ko1vOTEYZ5SMLGDk842-jsNVC7QRcyrpaIunJHmfldPb6ezU_W3hxFqiAX9wBtg", true);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }


    private String[] findOtherAppNdid() {
        try {
            List<ResolveInfo> resolveInfoList = queryReceivers();
            Logger.d(TAG, "getOtherAppNDID", "resolveInfoList", resolveInfoList.size());

            List<String> packageList = new ArrayList<String>();


            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo == null) {
                    continue;
                }
                if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                    packageList.add(resolveInfo.activityInfo.packageName);

                    File dirs = context.getFilesDir();

                    Logger.d(TAG, "collectRegReceivers", "filesDir", dirs.getName(), "packageName", resolveInfo.activityInfo.packageName);
                    File file = new File(new File(resolveInfo.activityInfo.applicationInfo.dataDir, dirs.getName()), internalFileName);
                    String decrpty = NdidStorage.readFile(context, file);
                    if (!TextUtils.isEmpty(decrpty)) {
                        return new String[]{decrpty, resolveInfo.activityInfo.packageName};
                    }
                }
            }


            List<ApplicationInfo> installedApps = queryInstalledApps();

            Logger.d(TAG, "getOtherAppNDID", "regServiceList", installedApps.size());

            for (ApplicationInfo applicationInfo : installedApps) {

                Logger.d(TAG, "packageName" + applicationInfo.packageName);
                if (!packageList.contains(applicationInfo.packageName)) {
                    File dirs = context.getFilesDir();

                    Logger.d(TAG, "getOtherAppNDID", "filesDir", dirs.getName(), "packageName", applicationInfo.packageName);


                    File file = new File(new File(applicationInfo.dataDir, dirs.getName()), internalFileName);

                    String decrpty = NdidStorage.readFile(context, file);
                    if (!TextUtils.isEmpty(decrpty)) {
                        return new String[]{decrpty, applicationInfo.packageName};
                    }
                }
            }

        } catch (Exception e) {
            Logger.logException(e);
        }


        return null;
    }


    /**
     * 按照进行优先级匹配
     */
    private List<ResolveInfo> queryReceivers() {
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> sortedInfos = new ArrayList<ResolveInfo>();

        Map<ResolveInfo, Integer> map = new HashMap<ResolveInfo, Integer>();

        Intent i = new Intent(ACTION_NDID);
        List<ResolveInfo> resolveInfoList = pm.queryBroadcastReceivers(i, 0);
        Map<String, Integer> prioriPkgMap = getPriorityMap();
        for (ResolveInfo resolveInfo : resolveInfoList) {

            int priority = Integer.MAX_VALUE;

            for (String pkgTemplet : prioriPkgMap.keySet()) {
                if (resolveInfo.activityInfo.packageName.matches(pkgTemplet)) {
                    priority = prioriPkgMap.get(pkgTemplet);
                }
            }

            map.put(resolveInfo, priority);
        }

        List<Map.Entry<ResolveInfo, Integer>> infoMappingList = new ArrayList<Map.Entry<ResolveInfo, Integer>>(map.entrySet());
        // 进行比较排序
        Collections.sort(infoMappingList, new Comparator<Map.Entry<ResolveInfo, Integer>>() {
            public int compare(Map.Entry<ResolveInfo, Integer> o1, Map.Entry<ResolveInfo, Integer> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        for (Map.Entry<ResolveInfo, Integer> mapping : infoMappingList) {
            sortedInfos.add(mapping.getKey());
        }
        return sortedInfos;
    }


    /**
     * 按照进行优先级匹配
     */
    private List<ApplicationInfo> queryInstalledApps() {
        List<ApplicationInfo> sortedInfos = new ArrayList<ApplicationInfo>();

        Map<ApplicationInfo, Integer> map = new HashMap<ApplicationInfo, Integer>();

        Map<String, Integer> prioriPkgMap = getPriorityMap();

        List<String> whitePkgList = NdidStorage.getWhitePackageList(context);

        List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo appInfo : installedApplications) {
            if (appInfo == null) {
                // skip null info
                continue;
            }
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && whitePkgList.contains(appInfo.packageName)) {
                int priority = Integer.MAX_VALUE;
                for (String pkgTemplet : prioriPkgMap.keySet()) {
                    if (appInfo.packageName.matches(pkgTemplet)) {
                        priority = prioriPkgMap.get(pkgTemplet);
                    }
                }
                map.put(appInfo, priority);
            }
        }


        List<Map.Entry<ApplicationInfo, Integer>> infoMappingList = new ArrayList<Map.Entry<ApplicationInfo, Integer>>(map.entrySet());
        // 进行比较排序
        Collections.sort(infoMappingList, new Comparator<Map.Entry<ApplicationInfo, Integer>>() {
            public int compare(Map.Entry<ApplicationInfo, Integer> o1, Map.Entry<ApplicationInfo, Integer> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        for (Map.Entry<ApplicationInfo, Integer> mapping : infoMappingList) {
            sortedInfos.add(mapping.getKey());
        }
        return sortedInfos;
    }

    private Map<String, Integer> getPriorityMap() {
        Map<String, Integer> prioriPkgMap = new HashMap<String, Integer>();
        prioriPkgMap.put("com.baidu.wallet", 1);
        prioriPkgMap.put("com.nuomi", 2);
        prioriPkgMap.put("com.baidu.lbs.waimai", 3);
        prioriPkgMap.put("com.baidu.searchbox(.*)", 4);
        prioriPkgMap.put("com.baidu.BaiduMap(.*)", 5);
        prioriPkgMap.put("com.baidu.tieba(.*)", 6);
        prioriPkgMap.put("com.baidu.netdisk(.*)", 7);
        prioriPkgMap.put("com.baidu.appsearch", 8);
        return prioriPkgMap;
    }
}
