package com.belnerix.app.model;

/**
 * 我发布的专线。与 Special 是同一种记录（同一个 ciId、出发地和目的地），
 * 管理页面只用其中几项，所以直接沿用 Special。
 */
public class SpecialLine extends Special {
}
