package com.cyravo.kindergarten.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the API server: the parameters in req, the full URL in path, and the class the
 * JSON reply is bound to in respType. NetworkUtil puts the bound reply in resp.
 */
public class BaseProtocol {

	public Request req = new Request();
	public Class<?> respType;
	public String path;
	public BaseResponse resp;

	public static class Request {
		/** true sends the parameters as a GET query, false as a POST form. */
		public boolean getFlag;
		public Map<String, Object> paraMap = new LinkedHashMap<String, Object>();
	}

	public static class BaseResponse {
		/** 0 means success. */
		public int code;
	}
}
