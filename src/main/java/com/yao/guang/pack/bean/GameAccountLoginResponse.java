package com.yao.guang.pack.bean;

/**
 * The game account server's answer to a login (nothing reads its fields yet).
 */
public class GameAccountLoginResponse {
}
