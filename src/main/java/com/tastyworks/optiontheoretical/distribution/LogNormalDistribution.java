/*
 * Evaluates the mode and the density of a log-normal price distribution from the mean and standard
 * deviation of the log price.
 */
package com.tastyworks.optiontheoretical.distribution;

/**
 * The log-normal distribution of a price whose logarithm is normal with mean {@code mu} and
 * standard deviation {@code sigma}.
 */
public class LogNormalDistribution {
    /**
     * Precomputed once for the density's normalising factor.
     */
    private static final double SQRT_2PI = Math.sqrt(2 * Math.PI);

    private final double mu;
    private final double sigma;

    public LogNormalDistribution(double mu, double sigma) {
        this.mu = mu;
        this.sigma = sigma;
    }

    /** The most likely price: exp(mu - sigma²). */
    public double getMode() {
        // With mu 0 and sigma 1, the mode is exp(-1), about 0.368.
        return Math.exp(mu - sigma * sigma);
    }

    /** The probability density at the price; 0 at or below zero. */
    public double density(double price) {
        // The logarithm is undefined at or below zero, where the distribution has no mass.
        if (price <= 0) {
            return 0;
        }
        double z = (Math.log(price) - mu) / sigma;
        // At price exp(mu), z is 0 and the density is 1 / (price × sigma × √(2π)).
        return Math.exp(-z * z / 2) / (price * sigma * SQRT_2PI);
    }
}
