/*
 * Keeps quiz content and answer records in static fields shared by the whole process. init must
 * run first: it reads LocalConfigs.json from assets, indexes the QuestionConfig and TangConfig
 * arrays by "id", creates zeroed total/right counters for three difficulty names and loads the
 * saved error-ID list. randomQuestion and randomTang each draw IDs without replacement from a pool
 * that refills once empty. recordAnswer and removeError update the counters and the error list,
 * saving the list to AppStorage as comma-separated text.
 */
package com.telmenia.tools;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import base.game.bridge.AppStorage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionBank {
    public static JSONArray questionConfigs;
    private static JSONObject config;

    /**
     * An entry with an ID that appears again later in the array is replaced by the later one.
     */
    private static HashMap<Integer, JSONObject> questionsById = new HashMap<>();
    private static HashMap<Integer, JSONObject> tangById = new HashMap<>();

    /**
     * Kept in the order answers were first missed and saved under k_qa_err_ids; null until init
     * reaches its error-list step.
     */
    public static List<Integer> errorIds = null; // 错题ID列表

    public static int questionCount = 0; // 已抽取的题目数量

    private static JSONObject stats = null;
    /**
     * Stored by init so recordAnswer and removeError can write to AppStorage without a Context
     * argument.
     */
    private static Context appContext = null;

    //// 唐诗
    public static JSONArray tangConfigs;
    private static ArrayList<Integer> tangPool = new ArrayList<>();

    /**
     * IDs not yet drawn in the current round; each draw removes one.
     */
    private static ArrayList<Integer> questionPool = new ArrayList<>();


    /**
     * 获取题目
     */
    public static JSONObject getQuestion(int id) {
        return questionsById.get(id);
    }

    public static JSONObject randomQuestion(int exceptId) {
        try {
            // 初始化
            if (questionPool.size() == 0) {
                for (int i = 0; i < questionConfigs.length(); i++) {
                    JSONObject jo = (JSONObject)questionConfigs.get(i);
                    questionPool.add(jo.optInt("id"));
                }
            }
            int n = questionPool.size();
            if (n == 0) return null; // 题库为空

            int index = 0;
            int qid = 0; // 可用的ID
            // A pool of one ID gives it even when it is exceptId.
            while (true) { // 不能与上一题相同
                // Math.random lies in [0,1), so the index is always from 0 to n-1.
                index = (int)Math.floor(Math.random() * n);
                qid = questionPool.get(index);
                if (qid != exceptId || n == 1) break;
            }

            JSONObject question = questionsById.get(qid);
            // A pool ID with no config entry discards the pool, and the retry rebuilds it from
            // questionConfigs.
            if (question == null) {
                Log.e("题目找不到了！重置！", "" + qid);
                questionPool = new ArrayList<>();
                return randomQuestion(exceptId);
            } else {
                // 移除已用到的
                questionPool.remove(index);
            }

            return question;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //// 唐诗 //

    /**
     * 从诗词库中随机一条，要求不能与给定ID相同
     */
    public static JSONObject randomTang(int exceptId) {
        // Same pool scheme as randomQuestion over tangConfigs; its own pool keeps poem draws apart
        // from the question round.
        try {
            // 初始化
            if (tangPool.size() == 0) {
                for (int i = 0; i < tangConfigs.length(); i++) {
                    JSONObject jo = (JSONObject) tangConfigs.get(i);
                    tangPool.add(jo.optInt("id"));
                }
            }
            int n = tangPool.size();
            if (n == 0) return null; // 诗词库为空

            int index = 0;
            int qid = 0; // 可用的ID
            while (true) { // 不能与上一条相同
                index = (int) Math.floor(Math.random() * n);
                qid = tangPool.get(index);
                if (qid != exceptId || n == 1) break;
            }

            JSONObject question = tangById.get(qid);
            if (question == null) {
                Log.e("题目找不到了！重置！", "" + qid);
                tangPool = new ArrayList<>();
                return randomTang(exceptId);
            } else {
                // 移除已用到的
                tangPool.remove(index);
            }

            return question;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 返回各种题型的统计
     */
    public static JSONObject getStat(String name) {
        // init creates only 简单, 中等 and 困难; any other name gives null, as optJSONObject does for a
        // missing key.
        return stats.optJSONObject(name);
    }

    /**
     * 初始化
     */
    public static void init(Application context) {
        try {
            appContext = context;
            AssetManager am = context.getResources().getAssets(); // 得到AssetManager
            InputStream is = am.open("LocalConfigs.json");
            // The asset is read line by line as UTF-8, with a newline re-added after each line,
            // then parsed once.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = br.readLine();
                if (line == null) break;
                sb.append(line).append("\n");
            }
            br.close();
            String jsonString = sb.toString();
            config = new JSONObject(jsonString);
            // getJSONArray and getInt throw on a missing key, which stops init at that point;
            // fields not reached keep their earlier values.
            questionConfigs = config.getJSONArray("QuestionConfig");
            for (int i = 0; i < questionConfigs.length(); i++) {
                JSONObject jo = (JSONObject)questionConfigs.get(i);
                int id = jo.getInt("id"); // 题目ID
                questionsById.put(id, jo);
            }
            //// 唐诗 //
            tangConfigs = config.getJSONArray("TangConfig");
            for (int i = 0; i < tangConfigs.length(); i++) {
                JSONObject jo = (JSONObject)tangConfigs.get(i);
                int id = jo.getInt("id"); // 题目ID
                tangById.put(id, jo);
            }


            // Counters live in memory only and start at zero on each init.
            stats = new JSONObject();
            JSONObject statSubj = new JSONObject();
            statSubj.put("total", 0);
            statSubj.put("right", 0);
            stats.put("简单", statSubj);
            statSubj = new JSONObject();
            statSubj.put("total", 0);
            statSubj.put("right", 0);
            stats.put("中等", statSubj);
            statSubj = new JSONObject();
            statSubj.put("total", 0);
            statSubj.put("right", 0);
            stats.put("困难", statSubj);

            // 错题列表
            errorIds = new ArrayList<>();
            String ids = AppStorage.getString(context, "k_qa_err_ids", "");
            // With no saved text, errorIds stays an empty list.
            if (ids==null || ids.isEmpty()) return;
            // Saved text such as "5,42" becomes [5, 42].
            String[] ss = ids.split(",");
            for (int i = 0; i < ss.length; i++) {
                errorIds.add(Integer.parseInt(ss[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AppData", e.getMessage());
        }
    }

    /**
     * 移除错误id
     */
    public static void removeError(int id) {
        try {
            for (int i = 0; i < errorIds.size(); i++) {
                // The Integer is unboxed, so IDs compare by value; only the first match is removed
                // before the list is saved.
                if (errorIds.get(i) == id) {
                    errorIds.remove(i);
                    AppStorage.putString(
                            appContext,
                            "k_qa_err_ids",
                            TextUtils.join(",", errorIds));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录回答结果
     */
    public static void recordAnswer(int questionId, String typeStr, boolean result) {
        try {
            JSONObject typeStatistics = QuestionBank.getStat(typeStr);
            typeStatistics.put("total",
                    1 + typeStatistics.optInt("total"));
            // 答错
            if (!result) {
                boolean exist = false;
                // 检查是否已存在
                for (int i = 0; i < errorIds.size(); i++) {
                    if (errorIds.get(i) == questionId) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    errorIds.add(questionId);
                    AppStorage.putString(
                            appContext,
                            "k_qa_err_ids",
                            TextUtils.join(",", errorIds));
                }
            } else { // 答对
                typeStatistics.put("right",
                        1 + typeStatistics.optInt("right"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
