/*
 * Bundles an article, its parent entry, a list of comments, a comment count, a prise count, a
 * prise flag and two HTML strings. Accessors store and return references unchanged, so a caller
 * that edits the returned comment list edits this object's list.
 */
package com.mimevan.babycard.baby.entity;

import java.util.List;

public class ArticleDetailEntity {
    private ArticleEntity article;
    private ArticleParentEntity articleParent;
    private List<ArticleCommentEntity> articleComment;
    /**
     * Boxed Long counts stay null until set, unlike the primitive prise flag, which starts false.
     */
    private Long articlePriseCount;
    private String link_html;
    private String share_html;

    public Long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    private Long commentCount;

    public List<ArticleCommentEntity> getArticleComment() {
        return articleComment;
    }

    public void setArticleComment(List<ArticleCommentEntity> articleComment) {
        this.articleComment = articleComment;
    }

    public ArticleEntity getArticle() {
        return article;
    }

    public void setArticle(ArticleEntity article) {
        this.article = article;
    }

    public ArticleParentEntity getArticleParent() {
        return articleParent;
    }

    public void setArticleParent(ArticleParentEntity articleParent) {
        this.articleParent = articleParent;
    }

    public Long getArticlePriseCount() {
        return articlePriseCount;
    }

    public void setArticlePriseCount(Long articlePriseCount) {
        this.articlePriseCount = articlePriseCount;
    }

    public String getLink_html() {
        return link_html;
    }

    public void setLink_html(String link_html) {
        this.link_html = link_html;
    }

    public String getShare_html() {
        return share_html;
    }

    public void setShare_html(String share_html) {
        this.share_html = share_html;
    }

    /**
     * The JavaBean property is articlePrise: the getter and setter drop the is prefix that the
     * field name carries.
     */
    public boolean isArticlePrise() {
        return isArticlePrise;
    }

    public void setArticlePrise(boolean articlePrise) {
        isArticlePrise = articlePrise;
    }

    private boolean isArticlePrise;
}
