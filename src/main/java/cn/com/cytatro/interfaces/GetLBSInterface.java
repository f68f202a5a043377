/*
 * Callback pair through which an LBS request hands back the server's reply map, or reports that it
 * failed.
 */
package cn.com.cytatro.interfaces;

import java.util.HashMap;

/**
 * Result of an LBS distance request: the server's reply ("msg", "Distance", "URL"), or a failure.
 */
public interface GetLBSInterface {
   void onSuccess(HashMap result);

   void onError();
}
