package com.lanrarel.puretie.api.bean;

/**
 * Answer to adding or removing a bookmark: only the error code is read.
 */
public class AddOrRmThreadStoreBean extends BaseBean {
}
