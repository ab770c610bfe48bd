/*
 * Holds one school class as plain fields: ids, start, end and entry dates, grade, charge id, name,
 * description, class number and template. It also keeps blog, story, award, topic and total
 * counts, all-time, for yesterday and for the week. Every number is a boxed Integer, so an unset
 * field reads as null instead of 0. Nothing here computes or checks values; each getter returns
 * what its setter last stored.
 */
package com.obrilix.homeandschool.bean;

public class ClassClass {
	
	/**
     * 班级id
     */
    private Integer classid;

    /**
     * 学校id
     */
    private Integer schoolid;

    /**
     * 开始学年
     */
    private Integer startyear;

    /**
     * 开始月份
     */
    private Integer startmonth;

    /**
     * 毕业学年
     */
    private Integer endyear;

    /**
     * 毕业月份
     */
    private Integer endmonth;

    /**
     * 年级
     */
    private String grade;

    /**
     * 班主任id
     */
    private Integer chargeid;

    /**
     * 班级名称
     */
    private String name;

    /**
     * 描述
     */
    private String description;

    /**
     * 入学年份
     */
    private Integer enteryear;

    /**
     * 班级编号
     */
    private String classno;

    /**
     * 模板
     */
    private String template;

    /**
     * 博文数量
     */
    private Integer blognum;

    /**
     * 故事数量
     */
    private Integer storynum;

    /**
     * 奖励数量
     */
    private Integer awardsnum;

    /**
     * 总的统计数量
     */
    private Integer countnum;

    /**
     * 昨天博文数量
     */
    private Integer yesterdayblognum;

    /**
     * 昨天故事数量
     */
    private Integer yesterdaystorynum;

    /**
     * 昨天奖励数量
     */
    private Integer yesterdayawardsnum;

    /**
     * 昨天总的统计数量
     */
    private Integer yesterdaycountnum;

    /**
     * 这周博文数量
     */
    private Integer weekblognum;

    /**
     * 这周故事数量
     */
    private Integer weekstorynum;

    /**
     * 这周奖励数量
     */
    private Integer weekawardsnum;

    /**
     * 这周总的统计数量
     */
    private Integer weekcountnum;

    /**
     * 这周话题数量
     */
    private Integer weektopicnum;

    /**
     * 话题数量
     */
    private Integer topicnum;

    /**
     * 昨天话题数量
     */
    private Integer yesterdaytopicnum;

    /**
     * Returns null when no class id was set; unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getClassid() {
        return classid;
    }

    public void setClassid(Integer classid) {
        this.classid = classid;
    }

    public Integer getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(Integer schoolid) {
        this.schoolid = schoolid;
    }

    /**
     * Year and month live in separate fields, so a start date is read as the pair startyear and
     * startmonth. No range is enforced, so a month of 13 is stored as given.
     */
    public Integer getStartyear() {
        return startyear;
    }

    public void setStartyear(Integer startyear) {
        this.startyear = startyear;
    }

    public Integer getStartmonth() {
        return startmonth;
    }

    public void setStartmonth(Integer startmonth) {
        this.startmonth = startmonth;
    }

    /**
     * End year and month pair up the same way as the start fields, with no check that the end
     * falls after the start.
     */
    public Integer getEndyear() {
        return endyear;
    }

    public void setEndyear(Integer endyear) {
        this.endyear = endyear;
    }

    public Integer getEndmonth() {
        return endmonth;
    }

    public void setEndmonth(Integer endmonth) {
        this.endmonth = endmonth;
    }

    /**
     * grade is a String while the period fields are Integers, so compare it as text rather than
     * numerically.
     */
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public Integer getChargeid() {
        return chargeid;
    }

    public void setChargeid(Integer chargeid) {
        this.chargeid = chargeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * enteryear is kept apart from startyear, and nothing here ties the two together.
     */
    public Integer getEnteryear() {
        return enteryear;
    }

    public void setEnteryear(Integer enteryear) {
        this.enteryear = enteryear;
    }

    /**
     * classno is text, so leading zeros in a class number survive.
     */
    public String getClassno() {
        return classno;
    }

    public void setClassno(String classno) {
        this.classno = classno;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * blognum, storynum, awardsnum and topicnum are all-time counts; each is returned as stored
     * and may be null.
     */
    public Integer getBlognum() {
        return blognum;
    }

    public void setBlognum(Integer blognum) {
        this.blognum = blognum;
    }

    public Integer getStorynum() {
        return storynum;
    }

    public void setStorynum(Integer storynum) {
        this.storynum = storynum;
    }

    public Integer getAwardsnum() {
        return awardsnum;
    }

    public void setAwardsnum(Integer awardsnum) {
        this.awardsnum = awardsnum;
    }

    /**
     * countnum is stored, not derived: nothing here sums blognum, storynum and awardsnum. A caller
     * that changes one of them must also set the total if the values are to agree.
     */
    public Integer getCountnum() {
        return countnum;
    }

    public void setCountnum(Integer countnum) {
        this.countnum = countnum;
    }

    /**
     * The yesterday group mirrors the all-time counts field for field, with yesterdaycountnum as
     * its own stored total.
     */
    public Integer getYesterdayblognum() {
        return yesterdayblognum;
    }

    public void setYesterdayblognum(Integer yesterdayblognum) {
        this.yesterdayblognum = yesterdayblognum;
    }

    public Integer getYesterdaystorynum() {
        return yesterdaystorynum;
    }

    public void setYesterdaystorynum(Integer yesterdaystorynum) {
        this.yesterdaystorynum = yesterdaystorynum;
    }

    public Integer getYesterdayawardsnum() {
        return yesterdayawardsnum;
    }

    public void setYesterdayawardsnum(Integer yesterdayawardsnum) {
        this.yesterdayawardsnum = yesterdayawardsnum;
    }

    public Integer getYesterdaycountnum() {
        return yesterdaycountnum;
    }

    public void setYesterdaycountnum(Integer yesterdaycountnum) {
        this.yesterdaycountnum = yesterdaycountnum;
    }

    /**
     * The week group follows the same pattern, with its own stored weekcountnum and weektopicnum.
     */
    public Integer getWeekblognum() {
        return weekblognum;
    }

    public void setWeekblognum(Integer weekblognum) {
        this.weekblognum = weekblognum;
    }

    public Integer getWeekstorynum() {
        return weekstorynum;
    }

    public void setWeekstorynum(Integer weekstorynum) {
        this.weekstorynum = weekstorynum;
    }

    public Integer getWeekawardsnum() {
        return weekawardsnum;
    }

    public void setWeekawardsnum(Integer weekawardsnum) {
        this.weekawardsnum = weekawardsnum;
    }

    public Integer getWeekcountnum() {
        return weekcountnum;
    }

    public void setWeekcountnum(Integer weekcountnum) {
        this.weekcountnum = weekcountnum;
    }

    public Integer getWeektopicnum() {
        return weektopicnum;
    }

    public void setWeektopicnum(Integer weektopicnum) {
        this.weektopicnum = weektopicnum;
    }

    /**
     * topicnum and yesterdaytopicnum sit at the end of the field list, apart from the other
     * all-time and yesterday counts. They behave the same: plain stored values, null until set.
     */
    public Integer getTopicnum() {
        return topicnum;
    }

    public void setTopicnum(Integer topicnum) {
        this.topicnum = topicnum;
    }

    public Integer getYesterdaytopicnum() {
        return yesterdaytopicnum;
    }

    public void setYesterdaytopicnum(Integer yesterdaytopicnum) {
        this.yesterdaytopicnum = yesterdaytopicnum;
    }

	
	
}
