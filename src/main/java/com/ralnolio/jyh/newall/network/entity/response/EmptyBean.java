package com.ralnolio.jyh.newall.network.entity.response;

//定义一个无需处理数据的bean，只要后台不返回错误四处即可
public class EmptyBean {
}
