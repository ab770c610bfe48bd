package com.obrilix.homeandschool.bean;

/**
 * A club membership (the ST_CLUB_REGIST reply); no field is read.
 */
public class Member {
}
