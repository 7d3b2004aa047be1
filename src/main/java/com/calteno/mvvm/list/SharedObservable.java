/*
 * Lets many callers share one run of an asynchronous source through a BehaviorSubject. getSubject
 * starts the source on the io scheduler only when no run is in progress and none has succeeded; a
 * caller arriving during a run gets the same subject and waits. After a value arrives the subject
 * is kept, so later callers receive the latest value without a new run. After an error, or a
 * completion with no value, the subject is replaced before the signal is forwarded, so the next
 * getSubject starts a fresh run.
 */
package com.calteno.mvvm.list;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.log.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 共享异步数据，且单例运行
 */
public class SharedObservable<T> {

    private volatile BehaviorSubject<T> subject;    // 搭桥选手（桥梁的作用） ，彼端绑定到真正的源、此端提供给需要的使用方
    private Observable<T> source;                   // 异步源
    private AtomicBoolean running;                  // 是否正在运行
    private AtomicBoolean succeeded;
    private static final String logTag = "SharedObservable";

    public SharedObservable(@NonNull Observable<T> source) {
        this.running = new AtomicBoolean(false);
        this.succeeded = new AtomicBoolean(false);
        this.subject = BehaviorSubject.create();
        this.source = source.doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T data) throws Throwable {
                        Logger.d(logTag, "运行成功...");
                        // The flags change on the first value, before the subject forwards it, so
                        // a caller checking right afterwards already sees success.
                        running.set(false);     // done
                        succeeded.set(true);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Logger.e(logTag, "运行失败...", throwable);
                        running.set(false);     // done
                        succeeded.set(false);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 异步源真正执行任务
     */
    private void subscribeToSource() {
        this.source.subscribe(new Consumer<T>() {
            @Override
            public void accept(T data) throws Throwable {
                subject.onNext(data);              // 结果转发给 subject
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // doOnError has already cleared running. The fresh subject is installed before the
                // error is sent, so waiting subscribers fail while new callers trigger a new run.
                BehaviorSubject<T> failed = subject;
                subject = BehaviorSubject.create();
                failed.onError(throwable);          // 错误转发给 subject
            }
        }, new Action() {
            @Override
            public void run() throws Throwable {
                // Completion after a value is not forwarded, so the kept subject stays open and
                // keeps replaying its last value.
                if (!succeeded.get()) {
                    BehaviorSubject<T> empty = subject;
                    subject = BehaviorSubject.create();
                    running.set(false);
                    empty.onComplete();
                }
            }
        });
    }

    /**
     * 获取供使用方订阅的异步
     *
     * @return Observable
     */
    public Observable<T> getSubject() {
        // Read before the source starts: a run that ends at once swaps in a fresh subject.
        BehaviorSubject<T> current = this.subject;
        if (succeeded.get()) {
            Logger.d(logTag, "运行成功，直接返回...");
            return current;
        } else {
            // compareAndSet lets exactly one caller start the run; concurrent callers fall through
            // and share the same subject.
            if (running.compareAndSet(false, true)) {
                // 绑定真正的数据源，执行一次
                Logger.d(logTag, "没有运行，执行一次新的异步运行请求...");
                subscribeToSource();
            } else {
                Logger.d(logTag, "已经在运行，直接返回等待...");
            }
        }
        return current;
    }
}
