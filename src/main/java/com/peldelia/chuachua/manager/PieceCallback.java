/*
 * Hands on finished pieces and shows or hides the progress indicator while a split runs.
 */
package com.peldelia.chuachua.manager;

import com.peldelia.chuachua.bean.ImagePiece;

import java.util.List;

public interface PieceCallback  {
    void onPiecesReady(List<ImagePiece> pieces);
    void showProgress(boolean isShow,String title);
}
