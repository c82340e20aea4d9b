// Stand-in for the Qiyu SDK's image-loader hook (com.qiyukf.unicorn.api.UnicornImageLoader). The
// stand-in SDK shows no chat, so it never asks for an image and the interface has no methods.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
