package com.dravalix.scs.scstracksdk;

import U3.d_2;

import java.util.Map;

/**
 * Every call takes d_2 last and returns Object, so the signature does not fix the result type.
 * Only the calls that declare w3.b_2 can throw it.
 */
public interface CloudServiceApi extends BaseApi {

    Object fetchUserInfo(d_2 continuation);

    Object login(Map params, d_2 continuation);

    Object sendRequest(Map params, boolean flag, d_2 continuation) throws w3.b_2;

    Object lookupAsset(String value, d_2 continuation);

    Object uploadData(Map params, d_2 continuation) throws w3.b_2;

    /**
     * These four record calls share one signature, so calling the wrong one still compiles.
     */
    Object fetchRecords(Map params, Integer number, d_2 continuation) throws w3.b_2;

    Object fetchRecordsPage(Map params, Integer number, d_2 continuation) throws w3.b_2;

    Object queryRecords(Map params, Integer number, d_2 continuation) throws w3.b_2;

    Object countRecords(Map params, Integer number, d_2 continuation) throws w3.b_2;

    Object resetPassword(String value, d_2 continuation);

    Object updateRecord(Map params, Integer number, d_2 continuation) throws w3.b_2;

    Object deleteRecord(Map params, Integer number, d_2 continuation) throws w3.b_2;
}
