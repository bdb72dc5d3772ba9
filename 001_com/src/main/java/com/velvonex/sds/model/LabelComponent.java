package com.velvonex.sds.model;

//
// Title:			LabelComponent
//
public class LabelComponent {
}
