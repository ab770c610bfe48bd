/*
 * Describes one behaviour honour and the point value chosen for it, with fields marked @Expose for
 * Gson. The separate type field sets the sign that getPointStr shows. getDesc, setDesc and
 * getPoint are aliases over honourName and honourPoints.
 */
package com.obrilix.teapar.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**行为荣誉*/
public class Evaluation implements Cloneable {
	/**
	 * Sign constants to pass as type: positive gives a plus prefix and negative a minus.
	 */
	public static final int negative=-1;
    public static final int positive=1;
    @Expose
    private int honourStatus;//行为荣誉状态
    @Expose
    private String honourId;//行为荣誉id
    @Expose
    private String honourName;//行为名名称
    @Expose
    private int honourPoints;//  选择的分值
    @Expose
    private String honourCode;//行为荣誉编码，
    @Expose
    private String honourPhotoId;//	图片id
    @Expose
    private String honourPhoto = "";//	图片
    @Expose
    private int honourType;//类型  正面，其他行为等
    @Expose
    private String schoolId;
    @Expose
    private String creatUser;
    @Expose
    private String creatTime;
    @Expose
    private String ts;
    
    private int type=1;
    private List<Integer> refPointList;
    
    
    
    
    /**
     * The only constructor, so every instance built with new must be given a type.
     */
    public Evaluation(int type) {
		this.type = type;
	}
    
    
    public String getHonourId() {
		return honourId;
	}
    public void setHonourId(String honourId) {
		this.honourId = honourId;
	}
    public String getHonourCode() {
		return honourCode;
	}
    public void setHonourCode(String honourCode) {
		this.honourCode = honourCode;
	}
    public String getHonourName() {
		return honourName;
	}
    public void setHonourName(String honourName) {
		this.honourName = honourName;
	}
    public String getHonourPhotoId() {
		return honourPhotoId;
	}
    public void setHonourPhotoId(String honourPhotoId) {
		this.honourPhotoId = honourPhotoId;
	}
    public int getHonourType() {
		return honourType;
	}
    public void setHonourType(int honourType) {
		this.honourType = honourType;
	}
    public int getHonourStatus() {
		return honourStatus;
	}
    public void setHonourStatus(int honourStatus) {
		this.honourStatus = honourStatus;
	}
    public int getHonourPoints() {
		return honourPoints;
	}
    public void setHonourPoints(int honourPoints) {
		this.honourPoints = honourPoints;
	}
    public String getSchoolId() {
		return schoolId;
	}
    public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
    public String getCreatUser() {
		return creatUser;
	}
    public void setCreatUser(String creatUser) {
		this.creatUser = creatUser;
	}
    public String getCreatTime() {
		return creatTime;
	}
    public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
    public String getTs() {
		return ts;
	}
    public void setTs(String ts) {
		this.ts = ts;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	/**
	 * Reads the same field as getHonourName, and setDesc overwrites it too.
	 */
	public String getDesc() {
		return honourName;
	}
	public void setDesc(String desc) {
		this.honourName = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPoint() {
		return honourPoints;
	}
	public String getPointStr(){
		// The sign comes from type, not from honourPoints. Type 1 with 5 points gives +5 and type
		// -1 gives -5. Type 0 also gives -5, since only values above zero get a plus.
		String str= type>0?"+"+honourPoints:"-"+honourPoints;
		return str;
	}

	public String getHonourPhoto() {
		return honourPhoto;
	}

	public void setHonourPhoto(String honourPhoto) {
		this.honourPhoto = honourPhoto;
	}

	public List<Integer> getRefPointList() {
		return refPointList;
	}
	public void setRefPointList(List<Integer> refPointList) {
		this.refPointList = refPointList;
	}
	
	
}
