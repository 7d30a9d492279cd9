package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import java.util.Map;

/**
 * Every call takes Continuation last and returns Object, so the signature does not fix the result type.
 * Only the calls that declare w3.b_2 can throw it.
 */
public interface CloudServiceApi extends BaseApi {

    Object fetchUserInfo(Continuation continuation);

    Object login(Map params, Continuation continuation);

    Object sendRequest(Map params, boolean flag, Continuation continuation) throws w3.b_2;

    Object lookupAsset(String value, Continuation continuation);

    Object uploadData(Map params, Continuation continuation) throws w3.b_2;

    /**
     * These four record calls share one signature, so calling the wrong one still compiles.
     */
    Object fetchRecords(Map params, Integer number, Continuation continuation) throws w3.b_2;

    Object fetchRecordsPage(Map params, Integer number, Continuation continuation) throws w3.b_2;

    Object queryRecords(Map params, Integer number, Continuation continuation) throws w3.b_2;

    Object countRecords(Map params, Integer number, Continuation continuation) throws w3.b_2;

    Object resetPassword(String value, Continuation continuation);

    Object updateRecord(Map params, Integer number, Continuation continuation) throws w3.b_2;

    Object deleteRecord(Map params, Integer number, Continuation continuation) throws w3.b_2;
}
