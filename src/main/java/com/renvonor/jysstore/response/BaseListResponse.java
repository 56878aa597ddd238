package com.renvonor.jysstore.response;

/**
 * The same envelope, read by ListRequest; its data is a JSON array.
 */
public class BaseListResponse extends BaseResponse {
}
