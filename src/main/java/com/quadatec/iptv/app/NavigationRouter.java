/*
 * Adapts ActivityRouter route calls to a NavController. createRoute captures a bundle and returns
 * NavActions, each of whose methods navigates to one graph destination with that bundle.
 * popBackStack pops the controller's stack.
 */
package com.quadatec.iptv.app;

import android.os.Bundle;

import androidx.core.util.Consumer;
import androidx.navigation.NavController;

import com.zenroza.commonmodule.router.ActivityRouter;

public class NavigationRouter implements ActivityRouter.RouteHost {

    private NavController navController;

    public NavigationRouter(NavController navController) {
        this.navController = navController;
    }

    @Override
    public ActivityRouter.RouteCallbacks createRoute(Bundle bundle) {
        // Each createRoute call fixes the arguments for whichever destination is chosen next; a
        // null bundle navigates with no arguments.
        return new NavActions(new Consumer<Integer>() {
            @Override
            public void accept(Integer i) {
                navigateTo(i);
            }

            void navigateTo(Integer id) {
                navController.navigate(id, bundle);
            }
        });
    }

    @Override
    public void popBackStack() {
        navController.popBackStack();
    }

    /**
     * Maps each route name to a destination id and leaves the navigation itself to the consumer.
     */
    static class NavActions implements ActivityRouter.RouteCallbacks {

        private Consumer<Integer> destinationCallback;

        NavActions(Consumer<Integer> destinationCallback) {
            this.destinationCallback = destinationCallback;
        }

        @Override
        public void toPlayback() {
            destinationCallback.accept(R.id.playback_dest);
        }

        @Override
        public void toLogin() {
            destinationCallback.accept(R.id.user_login_dest);
        }

        @Override
        public void toRecharge() {
            destinationCallback.accept(R.id.user_recharge_dest);
        }
    }
}
