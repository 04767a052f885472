/*
 * Pairs an article id with its title, both kept as strings.
 */
package com.bradano.yohoo.json;

public class JsonRelate {

	/** 文章ID */
	public String article_id;

	/** 文章标题 */
	public String title;
}
