package com.obrilix.homeandschool.topical;

/**
 * Holds one vote option's text and its two counts as a plain bean with getters and setters, filled
 * from the field names shown in the sample comment.
 */
public class VoteItemBean {

	/**
	 * content : 选项 allCount : 1 votePersonCount : 1
	 */
	private String content;
	private int votePersonCount;
	private int allCount;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getVotePersonCount() {
		return votePersonCount;
	}

	public void setVotePersonCount(int votePersonCount) {
		this.votePersonCount = votePersonCount;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
}
