package com.caldanor.wxhs.bean;

public class BaseBean {
}
